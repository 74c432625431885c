/*
 * Builds the module pattern of a Code 93 barcode. Each symbol is a 9-bit value from Code93Reader's
 * table, unpacked into 9 modules and copied into one boolean array. The order is the start symbol
 * (index 47), one symbol per input character, check symbol C with weights up to 20, check symbol K
 * over the contents plus C with weights up to 15, the stop symbol and one closing bar.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.Map;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;

public class Code93Writer extends OneDimensionalCodeWriter {
  @Override
  public BitMatrix encode(
      String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints
  ) {
    if (format != BarcodeFormat.CODE_93) {
      throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
    } else return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] encode(String contents) {
    int length = contents.length();
    if (length > 80) {
      throw new IllegalArgumentException(
          "Requested contents should be less than 80 digits long, but got "
              + length);
    } else {
      int target = 9;
      int[] widths = new int[target];
      // Start, characters, two checks and stop take 9 modules each, plus the final bar, so "AB"
      // gives (2 + 4) * 9 + 1 = 55.
      int codeWidth = (contents.length() + 2 + 2) * target + 1;
      boolean[] result = new boolean[codeWidth];
      toBitPattern(Code93Reader.CHARACTER_ENCODINGS[47], widths);
      int offset = appendPattern(result, 0, widths, true);
      for (int i = 0; i < length; ++i) {
        int position = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
        toBitPattern(Code93Reader.CHARACTER_ENCODINGS[position], widths);
        offset += appendPattern(result, offset, widths, true);
      }
      int checksum = computeChecksum(contents, 20);
      toBitPattern(Code93Reader.CHARACTER_ENCODINGS[checksum], widths);
      offset += appendPattern(result, offset, widths, true);
      // K covers the contents with C appended; for "AB", C is (11*1 + 10*2) % 47 = 31 ('V') and K
      // is (31*1 + 11*2 + 10*3) % 47 = 36 ('-').
      int checkGiven = computeChecksum(contents + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(checksum), 15);
      toBitPattern(Code93Reader.CHARACTER_ENCODINGS[checkGiven], widths);
      offset += appendPattern(result, offset, widths, true);
      toBitPattern(Code93Reader.CHARACTER_ENCODINGS[47], widths);
      // A single bar closes the stop pattern.
      result[offset + appendPattern(result, offset, widths, true)] = true;
      return result;
    }
  }

  public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    for (int i : pattern) {
      target[pos++] = i != 0;
    }
    // Fixed at 9, the width of one symbol, which callers add to their offset.
    return 9;
  }

  public static int computeChecksum(String contents, int maxWeight) {
    int weight = 1;
    int total = 0;
    for (int i = contents.length() - 1; i >= 0; --i) {
      int position = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      total += position * weight;
      ++weight;
      if (weight > maxWeight) {
        weight = 1;
      }
    }
    return total % 47;
  }

  public static void toBitPattern(int pattern, int[] target) {
    for (int i = 0; i < 9; ++i) {
      // Reads bit 8 - i, so the highest of the 9 bits becomes the first module.
      int temp = 1 << 8 - i;
      target[i] = (pattern & temp) == 0 ? 0 : 1;
    }
  }
}
