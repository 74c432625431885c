/*
 * Reads one row of a Code 93 barcode. findStartPattern slides a six-run window until it finds the
 * asterisk start character. decodeRow then turns each later group of six bar and space widths into
 * a character through toPattern and patternToChar, stopping at the asterisk stop character. It
 * checks the two check characters, and decodeExtended expands shift pairs into full ASCII. The
 * decodedChars and counters buffers are reused by every call, so one instance should decode only
 * one row at a time.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Arrays;
import java.util.Map;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

/**
 * <p>Decodes Code 93 barcodes.</p>
 */
public final class Code93Reader extends OneDReader {

  // Note that 'abcd' are dummy characters in place of control characters.
  private static final String ALPHABET_STRING =
      "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*";
  public static final char[] ALPHABET = ALPHABET_STRING.toCharArray();

  /**
   * These represent the encodings of characters as module patterns. The 9 least-significant bits of
   * each int correspond to the modules of the character, with 1s representing bars and 0s representing spaces.
   */
  public static final int[] CHARACTER_ENCODINGS = {
      0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150, 0x112, 0x10A, // 0-9
      0x1A8, 0x1A4, 0x1A2, 0x194, 0x192, 0x18A, 0x168, 0x164, 0x162, 0x134, // A-J
      0x11A, 0x158, 0x14C, 0x146, 0x12C, 0x116, 0x1B4, 0x1B2, 0x1AC, 0x1A6, // K-T
      0x196, 0x19A, 0x16C, 0x166, 0x136, 0x13A, // U-Z
      0x12E, 0x1D4, 0x1D2, 0x1CA, 0x16E, 0x176, 0x1AE,
      0x126, 0x1DA, 0x1D6, 0x132, 0x15E,
  };
  /**
   * The asterisk is the last alphabet entry, index 47, and marks both the start and the stop.
   */
  public static final int ASTERISK_ENCODING = CHARACTER_ENCODINGS[47];

  public final StringBuilder decodedChars;
  public final int[] counters;

  public Code93Reader() {
    decodedChars = new StringBuilder(20);
    counters = new int[6];
  }

  @Override
  public Result decodeRow(int rowNumber,
                                  BitArray row,
                                  Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {

    int[] start = findStartPattern(row);
    int nextStart = row.getNextSet(start[1]);
    int end = row.getSize();

    int[] theCounters = counters;
    Arrays.fill(theCounters, 0);
    StringBuilder result = decodedChars;
    result.setLength(0);
    
    char decodedChar;
    int lastStart;
    do {
      // Fills the six counters with the widths of the next three bars and three spaces, starting
      // at nextStart.
      OneDReader.recordPattern(row, nextStart, theCounters);
      int pattern = toPattern(theCounters);
      if (pattern < 0) {
        throw NotFoundException.getNotFoundInstance();
      }
      decodedChar = patternToChar(pattern);
      result.append(decodedChar);
      // lastStart keeps the start of the latest character, which ends as the stop asterisk, for
      // the right edge below.
      lastStart = nextStart;
      for (int counter : theCounters) {
        nextStart += counter;
      }
      // Read off white space    
      nextStart = row.getNextSet(nextStart);
    } while (decodedChar != '*');
    result.deleteCharAt(result.length() - 1); // remove asterisk

    // The counters still hold the stop character's widths, so this sum is its total width.
    int lastPatternSize = 0;
    for (int counter : theCounters) {
      lastPatternSize += counter;
    }

    // Should be at least one more black module
    if (nextStart == end || !row.get(nextStart)) {
      throw NotFoundException.getNotFoundInstance();
    }

    if (result.length() < 2) {
      // false positive -- need at least 2 checksum digits
      throw NotFoundException.getNotFoundInstance();
    }

    // The checks run on the text with its check characters still in place; the last two are cut
    // off afterwards.
    checkChecksums(result);    
    // Remove checksum digits
    result.setLength(result.length() - 2);

    String resultString = decodeExtended(result);

    // Both points are x positions: the middle of the start character and the middle of the stop
    // character.
    float left = (float) (start[1] + start[0]) / 2.0f;
    float right = lastStart + lastPatternSize / 2.0f;

    BarcodeFormat format = BarcodeFormat.CODE_93;
    Result resultObject =
        new Result(
            resultString,
            null,
            new ResultPoint[] { new ResultPoint(left, (float) rowNumber),
                                new ResultPoint(right, (float) rowNumber)},
            format);
    return resultObject;
  }

  public final int[] findStartPattern(BitArray row) throws NotFoundException {
    int nextStart = row.getNextSet(0);
    int end = row.getSize();
    Arrays.fill(counters, 0);
    int[] theCounters = counters;
    int patternStart = nextStart;
    boolean isWhite = false;
    int patternLength = theCounters.length;

    int counterPosition = 0;
    for (int i = nextStart; i < end; i++) {
      // XOR with isWhite stays true while the pixel still matches the colour of the current run.
      if (row.get(i) ^ isWhite) {
        theCounters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (toPattern(theCounters) == ASTERISK_ENCODING) {
            return new int[]{patternStart, i};
          }
          // No match: drop the oldest bar and space, moving the start past their widths and
          // shifting the four later runs down two slots.
          patternStart += theCounters[0] + theCounters[1];
          System.arraycopy(theCounters, 2, theCounters, 0, patternLength - 2);
          theCounters[patternLength - 2] = 0;
          theCounters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        // The pixel at i starts a new run of the other colour, so its counter begins at 1.
        theCounters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * Scales six alternating bar and space widths to a nine-module character and packs them as bits,
   * with bars as 1s and spaces as 0s. Any run that rounds to 0 or to more than 4 modules gives -1.
   * Example: widths 2,2,2,2,2,8 sum to 18, scale to 1,1,1,1,1,4 and give binary 101010000, that is
   * 0x150.
   */
  public static int toPattern(int[] theCounters) {
    int max = theCounters.length;
    int sum = 0;
    for (int counter : theCounters) {
      sum += counter;
    }
    int pattern = 0;
    for (int i = 0; i < max; i++) {
      // The rounded parts need not add up to 9; such a pattern matches no table entry, and
      // patternToChar rejects it.
      int scaledShifted = Math.round(theCounters[i] * 9.0f / sum);
      if (scaledShifted <= 0 || scaledShifted > 4) {
        return -1;
      }
      if ((i & 0x01) == 0) {
        for (int j = 0; j < scaledShifted; j++) {
          pattern = (pattern << 1) | 0x01;
        }
      } else {
        pattern <<= scaledShifted;
      }
    }  
    return pattern;
  }

  public static char patternToChar(int pattern) throws NotFoundException {
    for (int i = 0; i < CHARACTER_ENCODINGS.length; i++) {
      if (CHARACTER_ENCODINGS[i] == pattern) {
        return ALPHABET[i];
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  public static String decodeExtended(CharSequence encoded) throws FormatException {
    int length = encoded.length();
    StringBuilder decoded = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      char c = encoded.charAt(i);
      if (c >= 'a' && c <= 'd') {
        if (i >= length - 1) {
          throw FormatException.getFormatInstance();
        }
        char next = encoded.charAt(i + 1);
        char decodedChar = '\0';
        switch (c) {
          case 'd':
            // +A to +Z map to a to z
            if (next >= 'A' && next <= 'Z') {
              decodedChar = (char) (next + 32);
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          case 'a':
            // $A to $Z map to control codes SH to SB
            if (next >= 'A' && next <= 'Z') {
              decodedChar = (char) (next - 64);
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          case 'b':
            if (next >= 'A' && next <= 'E') {
              // %A to %E map to control codes ESC to USep
              decodedChar = (char) (next - 38);
            } else if (next >= 'F' && next <= 'J') {
              // %F to %J map to ; < = > ?
              decodedChar = (char) (next - 11);
            } else if (next >= 'K' && next <= 'O') {
              // %K to %O map to [ \ ] ^ _
              decodedChar = (char) (next + 16);
            } else if (next >= 'P' && next <= 'S') {
              // %P to %S map to { | } ~
              decodedChar = (char) (next + 43);
            } else if (next >= 'T' && next <= 'Z') {
              // %T to %Z all map to DEL (127)
              decodedChar = 127;
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          case 'c':
            // /A to /O  map to ! to / and /Z maps to :
            if (next >= 'A' && next <= 'O') {
              decodedChar = (char) (next - 32);
            } else if (next == 'Z') {
              decodedChar = ':';
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
        }
        decoded.append(decodedChar);
        // bump up i again since we read two characters
        i++;
      } else {
        decoded.append(c);
      }
    }
    return decoded.toString();
  }

  /**
   * The first check character covers the data with weights up to 20; the second covers the data
   * plus the first check character with weights up to 15. Example: for data AB the first is
   * ALPHABET[(11*1 + 10*2) % 47] = V, and the second is ALPHABET[(31*1 + 11*2 + 10*3) % 47] =
   * ALPHABET[36] = '-'.
   */
  public static void checkChecksums(CharSequence result) throws ChecksumException {
    int length = result.length();
    checkOneChecksum(result, length - 2, 20);
    checkOneChecksum(result, length - 1, 15);
  }

  public static void checkOneChecksum(CharSequence result, int checkPosition, int weightMax)
      throws ChecksumException {
    int weight = 1;
    int total = 0;
    // Weights start at 1 on the character just left of the check position and grow leftward,
    // wrapping back to 1 after weightMax.
    for (int i = checkPosition - 1; i >= 0; i--) {
      total += weight * ALPHABET_STRING.indexOf(result.charAt(i));
      if (++weight > weightMax) {
        weight = 1;
      }
    }
    if (result.charAt(checkPosition) != ALPHABET[total % 47]) {
      throw ChecksumException.getChecksumInstance();
    }
  }

}
