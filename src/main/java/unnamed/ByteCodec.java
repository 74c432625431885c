/*
 * Maps bytes through a keyed shift over a fixed 38-character alphabet: transformBytes moves each
 * byte's alphabet position back by the position of the matching key byte, wrapping modulo MODULUS,
 * and passes bytes outside the alphabet through unchanged. transformWithKey is the entry point
 * that takes a string key, and toByteArray turns a string into one byte per char. decodeBytes and
 * decodeBig5 turn a byte range into text after stripping trailing zero bytes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class ByteCodec
{
  /**
   * Equals the length of the alphabet string, so every wrapped index stays inside it.
   */
  public static final int MODULUS = 38;

  public static byte substituteChar(Character value, Character keyChar)
  {
    // A char not found in the alphabet is returned as its own low byte, including a negative byte
    // widened to a char above 0xFF.
    int i = "zyxwvutsra0b1c2d3e4f5g6h7i8j9k+lm/nopq".indexOf(value.charValue());
    if (i == -1)
      return (byte)value.charValue();
    // Example: value 'a' sits at index 9 and key 'y' at index 1, giving 8, which is 'r'. Value 'z'
    // with key 'y' gives 0 - 1 = -1, which wraps to 37, which is 'q'.
    i -= "zyxwvutsra0b1c2d3e4f5g6h7i8j9k+lm/nopq".indexOf(keyChar.charValue());
    if (i < 0)
      i += MODULUS;
    return (byte)("zyxwvutsra0b1c2d3e4f5g6h7i8j9k+lm/nopq".charAt(i) & 0xFF);
  }

  public static byte[] transformBytes(byte[] data, byte[] key)
  {
    int dataLength = data.length;
    int keyLength = key.length;
    // The last input byte is left out of the output, so data needs at least one byte, and key must
    // be non-empty for the modulo below.
    int outLength = dataLength - 1;
    byte[] result = new byte[outLength];
    int checksum = 0;
    for (int i = 0; i < outLength; i++)
    {
      byte b = data[i];
      checksum = checksum + (b & 0xFF) & 0xFF;
      // Key bytes repeat cyclically. With a 3-byte key, data index 4 uses key[1].
      result[i] = substituteChar(Character.valueOf((char)b), Character.valueOf((char)key[(i % keyLength)]));
    }
    // checksum character over the decoded part; the result is not used
    "zyxwvutsra0b1c2d3e4f5g6h7i8j9k+lm/nopq".charAt(checksum % MODULUS);
    return result;
  }

  public static byte[] toByteArray(String text)
  {
    int length = text.length();
    byte[] result = new byte[length];
    for (int i = 0; i < length; i++)
      result[i] = ((byte)(text.charAt(i) & 0xFF));
    return result;
  }

  public static String decodeBig5(byte[] data, int offset, int length)
  {
    if (length == 0)
      return "";
    return decodeBytes(data, offset, length, "BIG5");
  }

  public static String decodeBytes(byte[] data, int offset, int length, String charsetName)
  {
    if (length == 0)
      return "";
    // Scans back from the last byte of the range. Example: bytes 41 42 00 00 with offset 0 and
    // length 4 trim to length 2 and decode as "AB" in an ASCII-compatible charset.
    int i = offset + length - 1;
    int trimmedLength = length;
    // drop trailing zero bytes
    while ((i >= offset) && (data[i] == 0))
    {
      i--;
      trimmedLength--;
    }
    if (trimmedLength == 0)
      return "";
    try
    {
      return new String(data, offset, trimmedLength, charsetName);
    }
    catch (Exception e)
    {
    }
    // Reached when the charset name is unsupported or the String constructor throws, so callers
    // get null instead of an exception.
    return null;
  }

  public static byte[] transformWithKey(byte[] data, String key)
    throws UnsupportedEncodingException
  {
    // The key goes through the ASCII encoder, so any non-ASCII key char becomes the encoder's
    // replacement byte.
    return transformBytes(data, key.getBytes("ASCII"));
  }
}
