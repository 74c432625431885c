/*
 * Turns a protobuf ByteString into C-literal text. Newline, tab, quotes, backslash and the other C
 * control letters get named escapes, printable ASCII is copied as is, and every other byte becomes
 * a backslash and three octal digits.
 */
package unnamed;

import com.google.protobuf.ByteString;

/**
 * Escapes bytes in the style of C string literals.
 */
public final class CEscaper2 {

  public static String escapeBytes(ByteString bytes) {
    ByteSequence src = new ProtoByteSource(bytes);
    // Each byte gives at least one character, so the size is only a starting capacity.
    StringBuilder builder = new StringBuilder(src.size());
    for (int i = 0; i < src.size(); i++) {
      int b = src.byteAt(i);
      switch (b) {
        case '\n':
          builder.append("\\n");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\t':
          builder.append("\\t");
          break;
        case '"':
          builder.append("\\\"");
          break;
        case '\'':
          builder.append("\\'");
          break;
        case '\\':
          builder.append("\\\\");
          break;
        case 11:
          builder.append("\\v"); // \v
          break;
        case 7:
          builder.append("\\a"); // \a
          break;
        case 8:
          builder.append("\\b"); // \b
          break;
        case 12:
          builder.append("\\f"); // \f
          break;
        default:
          if (b < 0x20 || b > 0x7e) { // ~, del, and < space
            builder.append('\\');
            // The masks keep only the low eight bits, so a signed or unsigned byte yields the same
            // digits: 0x80 becomes a backslash followed by 200.
            builder.append((char) ('0' + ((b >>> 6) & 0x3)));
            builder.append((char) ('0' + ((b >>> 3) & 0x7)));
            builder.append((char) ('0' + (b & 0x7)));
          } else {
            builder.append((char) b);
          }
      }
    }
    return builder.toString();
  }
}
