/*
 * Decodes one row of pixels as a Code 39 barcode within the ZXing one-dimensional reader
 * framework. decodeRow first finds the start asterisk with a sliding window of nine bar and space
 * widths. It then reads nine-width groups one after another, turns each into a 9-bit wide/narrow
 * pattern and looks it up in CHARACTER_ENCODINGS until it reaches the closing asterisk. After that
 * it checks the trailing white space, optionally verifies and strips a mod-43 check character, and
 * optionally expands full-ASCII shift pairs. The counters and the result buffer are fields that
 * every call reuses, so one instance must not decode two rows at the same time.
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

public final class Code39Reader extends OneDReader {
    /**
     * Pattern of the '*' start/stop character, taken from index 39 because '*' sits at index 39 of
     * the alphabet used by patternToChar.
     */
    public static final int ASTERISK_ENCODING;
    /**
     * Each value is a 9-bit pattern in the form built by toNarrowPattern, with a set bit for each
     * wide element; entry i belongs to the character at index i of the patternToChar alphabet.
     */
    public static final int[] CHARACTER_ENCODINGS = {52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 148, 168, 162, 138, 42};
    /**
     * Nine widths that alternate bar, space, bar, starting with a bar, refilled for each
     * character.
     */
    public final int[] counters;
    /**
     * Result text buffer, reused across calls and emptied at the start of decodeRow.
     */
    public final StringBuilder decodeRowResult;
    public final boolean extendedMode;
    public final boolean usingCheckDigit;

    static {
        int[] encodings = CHARACTER_ENCODINGS;
        ASTERISK_ENCODING = encodings[39];
    }

    /**
     * Defaults to no check digit and no full-ASCII expansion.
     */
    public Code39Reader() {
        this(false);
    }

    /**
     * Full-ASCII expansion: '+', '$', '%' and '/' each combine with the following character into
     * one character. For example "+A" gives 'a' because 'A' plus 32 is 97, and "$A" gives 1. A
     * shift character at the end of the input throws FormatException.
     */
    public static String decodeExtended(CharSequence encoded) throws FormatException {
        char decodedChar;
        int length = encoded.length();
        StringBuilder decoded = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char current = encoded.charAt(i);
            if (current == '+' || current == '$' || current == '%' || current == '/') {
                if (i + 1 >= length) {
                    throw FormatException.getFormatInstance();
                }
                char next = encoded.charAt(i + 1);
                if (current != '$') {
                    if (current != '%') {
                        if (current == '+') {
                            if (next >= 'A' && next <= 'Z') {
                                decodedChar = (char) (next + ' ');
                            } else {
                                throw FormatException.getFormatInstance();
                            }
                        } else if (current != '/') {
                            decodedChar = 0;
                        } else if (next >= 'A' && next <= 'O') {
                            // ' ' is 32, so "/A" gives '!' (65 - 32 = 33) and "/O" gives '/' (79 -
                            // 32 = 47).
                            decodedChar = (char) (next - ' ');
                        } else if (next == 'Z') {
                            decodedChar = ':';
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                    } else if (next >= 'A' && next <= 'E') {
                        // '&' is 38, so "%A" gives 27 and "%E" gives 31.
                        decodedChar = (char) (next - '&');
                    } else if (next >= 'F' && next <= 'W') {
                        // "%F" gives ';' because 70 - 11 = 59, and "%W" gives 'L' (87 - 11 = 76).
                        decodedChar = (char) (next - 11);
                    } else {
                        throw FormatException.getFormatInstance();
                    }
                } else if (next >= 'A' && next <= 'Z') {
                    decodedChar = (char) (next - '@');
                } else {
                    throw FormatException.getFormatInstance();
                }
                decoded.append(decodedChar);
                // This extra step moves past the second character of the pair, which was consumed
                // above.
                i++;
            } else {
                decoded.append(current);
            }
            i++;
        }
        return decoded.toString();
    }

    /**
     * Slides a window of counters.length alternating widths across the row, starting at its first
     * black pixel. It returns {start, end} for the first window that reads as the asterisk and has
     * white space before it. The caller must pass zeroed counters; on success they hold the widths
     * of the pattern that was found.
     */
    public static int[] findStartPattern(BitArray row, int[] counters) throws NotFoundException {
        int width = row.getSize();
        int rowOffset = row.getNextSet(0);
        int patternLength = counters.length;
        boolean isWhite = false;
        int patternStart = rowOffset;
        int counterPosition = 0;
        while (rowOffset < width) {
            // A pixel of the colour currently being counted extends the current width, and a
            // colour change closes it.
            if (row.get(rowOffset) ^ isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                int lastCounter = patternLength - 1;
                if (counterPosition == lastCounter) {
                    // Start pattern must be preceded by a quiet zone of half its width.
                    if (toNarrowPattern(counters) == ASTERISK_ENCODING && row.isRange(Math.max(0, patternStart - ((rowOffset - patternStart) / 2)), patternStart, false)) {
                        // The end is the first pixel after the pattern; a match from 100 to 140
                        // has required pixels 80 to 99 to be white.
                        return new int[]{patternStart, rowOffset};
                    }
                    // No match: drop the first bar-space pair so the window again starts on a bar,
                    // and shift the other seven widths left, leaving two free slots.
                    patternStart += counters[0] + counters[1];
                    int shiftedLength = patternLength - 2;
                    System.arraycopy(counters, 2, counters, 0, shiftedLength);
                    counters[shiftedLength] = 0;
                    counters[lastCounter] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                // The pixel that caused the colour change is the first pixel of the new width.
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            rowOffset++;
        }
        // Reaching the end of the row without a match means this row has no start pattern.
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Linear search; the index of the matching table entry selects the character from the alphabet
     * string, and a pattern not in the table throws.
     */
    public static char patternToChar(int pattern) throws NotFoundException {
        int i = 0;
        while (true) {
            int[] encodings = CHARACTER_ENCODINGS;
            if (i >= encodings.length) {
                throw NotFoundException.getNotFoundInstance();
            }
            if (encodings[i] == pattern) {
                return "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%".charAt(i);
            }
            i++;
        }
    }

    /**
     * Returns a pattern with bit (n-1-i) set for each wide counter i, or -1. Thresholds are tried
     * from the smallest width upward: more than three wide raises the threshold, and fewer than
     * three fails. For example, widths {1,1,2,1,1,3,1,2,1} have wide indices 2, 5 and 7, which
     * gives 64 + 8 + 2 = 74.
     */
    public static int toNarrowPattern(int[] counters) {
        int numCounters = counters.length;
        int maxNarrowCounter = 0;
        while (true) {
            int minCounter = Integer.MAX_VALUE;
            for (int counter : counters) {
                // Finds the smallest width strictly above the previous threshold; if none exists,
                // minCounter stays at MAX_VALUE and nothing counts as wide.
                if (counter < minCounter && counter > maxNarrowCounter) {
                    minCounter = counter;
                }
            }
            int pattern = 0;
            int wideCounters = 0;
            int totalWideCountersWidth = 0;
            for (int i = 0; i < numCounters; i++) {
                int counter = counters[i];
                if (counter > minCounter) {
                    pattern |= 1 << ((numCounters - 1) - i);
                    wideCounters++;
                    totalWideCountersWidth += counter;
                }
            }
            // Exactly three wide elements are needed, and none may be at least half of their total
            // width; wide widths 10, 3 and 3 total 16, and 20 >= 16 gives -1.
            if (wideCounters == 3) {
                for (int i = 0; i < numCounters && wideCounters > 0; i++) {
                    int counter = counters[i];
                    if (counter > minCounter) {
                        wideCounters--;
                        if ((counter << 1) >= totalWideCountersWidth) {
                            return -1;
                        }
                    }
                }
                return pattern;
            }
            if (wideCounters <= 3) {
                return -1;
            }
            // More than three wide: treat widths up to this one as narrow and try the next larger
            // width.
            maxNarrowCounter = minCounter;
        }
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
        // Both buffers are instance fields and are reset here before use.
        int[] theCounters = this.counters;
        Arrays.fill(theCounters, 0);
        StringBuilder result = this.decodeRowResult;
        result.setLength(0);
        // Decoding starts after the start asterisk, so the start asterisk is never appended to the
        // result.
        int[] start = findStartPattern(row, theCounters);
        // getNextSet skips the gap so that each character is read from its first bar.
        int nextStart = row.getNextSet(start[1]);
        int end = row.getSize();
        while (true) {
            OneDReader.recordPattern(row, nextStart, theCounters);
            int pattern = toNarrowPattern(theCounters);
            if (pattern < 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            char decodedChar = patternToChar(pattern);
            result.append(decodedChar);
            // patternEnd becomes the first pixel after this character's nine elements.
            int patternEnd = nextStart;
            for (int counter : theCounters) {
                patternEnd += counter;
            }
            int followingStart = row.getNextSet(patternEnd);
            // The stop asterisk ends the loop; it was appended like any other character and is
            // removed again.
            if (decodedChar == '*') {
                result.setLength(result.length() - 1);
                int lastPatternSize = 0;
                for (int counter : theCounters) {
                    lastPatternSize += counter;
                }
                // Whitespace after the end pattern must be at least half the pattern width.
                if (followingStart != end && ((followingStart - nextStart) - lastPatternSize) << 1 < lastPatternSize) {
                    // With a 40-pixel stop pattern, fewer than 20 white pixels before the next bar
                    // fails, unless getNextSet reached the end of the row.
                    throw NotFoundException.getNotFoundInstance();
                }
                if (this.usingCheckDigit) {
                    // The last character is the check character, and the characters before it are
                    // summed.
                    int max = result.length() - 1;
                    int total = 0;
                    for (int i = 0; i < max; i++) {
                        total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(this.decodeRowResult.charAt(i));
                    }
                    // The sum uses positions in the 43-character alphabet without '*', so the data
                    // "AB" sums to 10 + 11 = 21 and needs the check character 'L' at index 21.
                    if (result.charAt(max) != "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(total % 43)) {
                        throw ChecksumException.getChecksumInstance();
                    }
                    // A check character that passes is stripped from the returned text.
                    result.setLength(max);
                }
                // A barcode with no data between the asterisks, or with only a check character, is
                // rejected.
                if (result.length() == 0) {
                    throw NotFoundException.getNotFoundInstance();
                }
                // The two result points are the centre of the start pattern and the centre of the
                // stop pattern, both on this row.
                return new Result(this.extendedMode ? decodeExtended(result) : result.toString(), null, new ResultPoint[]{new ResultPoint((start[1] + start[0]) / 2.0f, rowNumber), new ResultPoint(nextStart + lastPatternSize / 2.0f, rowNumber)}, BarcodeFormat.CODE_39);
            }
            nextStart = followingStart;
        }
    }

    /**
     * Sets only the check-digit choice; full-ASCII expansion stays off.
     */
    public Code39Reader(boolean usingCheckDigit) {
        this(usingCheckDigit, false);
    }

    public Code39Reader(boolean usingCheckDigit, boolean extendedMode) {
        this.usingCheckDigit = usingCheckDigit;
        this.extendedMode = extendedMode;
        this.decodeRowResult = new StringBuilder(20);
        // Nine widths per character: five bars and four spaces.
        this.counters = new int[9];
    }
}
