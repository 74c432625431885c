package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.Arrays;
import java.util.Map;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

/**
 * <p>Decodes Codabar barcodes.</p>
 */
public final class CodabarReader extends OneDReader {

    /**
     * ALPHABET[i] is encoded by CHARACTER_ENCODINGS[i]; both tables must keep the same order and
     * length.
     */
    public static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();
    /**
     * These represent the encodings of characters, as patterns of wide and narrow bars. The 7 least-significant bits of
     * each int correspond to the pattern of wide and narrow, with 1s representing "wide" and 0s representing narrow.
     */
    public static final int[] CHARACTER_ENCODINGS = {
            0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048, // 0-9
            0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E  // -$:/.+ABCD
    };

    /**
     * result must be longer than this, so at least two data characters remain after start and stop
     * are removed.
     */
    private static final int MIN_CHARACTER_LENGTH = 3;

    public static final char[] START_END_CHARS = {'A', 'B', 'C', 'D'};


    /**
     * result and counters are reused between calls, so one instance cannot decode two rows at
     * once.
     */
    public final StringBuilder result = new StringBuilder(20);
    /**
     * Alternating white and black run lengths of the current row; addCounter doubles it when full.
     */
    public int[] counters = new int[80];
    public int counterLength = 0;

    @Override
    public Result decodeRow(int rowNumber,
                                   BitArray row,
                                   Map<DecodeHintType, ?> hints) throws NotFoundException {

        Arrays.fill(counters, 0);
        setCounters(row);
        // Odd index of the start character's first bar.
        int startOffset = findStartPattern();

        int nextStart = startOffset;
        result.setLength(0);
        do {
            int charOffset = toNarrowWidePattern(nextStart);
            if (charOffset == -1) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Hack: We store the position in the alphabet table into a
            // StringBuilder, so that we can access the decoded patterns in
            // validatePattern. We'll translate to the actual characters later.
            result.append((char) charOffset);
            // Seven elements (four bars, three spaces) plus the inter-character gap make 8
            // counters per character.
            nextStart += 8;
            // Stop as soon as we see the end character.
            if (result.length() > 1 && contains(START_END_CHARS, ALPHABET[charOffset])) {
                break;
            }
        } while (nextStart < counterLength); // no fixed end pattern so keep on reading while data is available

        // Look for whitespace after pattern:
        int trailingWhitespace = counters[nextStart - 1];
        // Sum of the last character's seven elements, skipping the gap at nextStart - 1; e.g. 140
        // px needs at least 70 px of trailing white.
        int lastPatternSize = 0;
        for (int i = -8; i < -1; i++) {
            lastPatternSize += counters[nextStart + i];
        }

        // We need to see whitespace equal to 50% of the last pattern size,
        // otherwise this is probably a false positive. The exception is if we are
        // at the end of the row. (I.e. the barcode barely fits.)
        if (nextStart < counterLength && trailingWhitespace < lastPatternSize / 2) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Must run before translation: it reads result entries as indexes into
        // CHARACTER_ENCODINGS.
        validateCharacters(startOffset);

        // Translate character table offsets to actual characters.
        for (int i = 0; i < result.length(); i++) {
            result.setCharAt(i, ALPHABET[result.charAt(i)]);
        }
        // Ensure a valid start and end character
        char startchar = result.charAt(0);
        if (!contains(START_END_CHARS, startchar)) {
            throw NotFoundException.getNotFoundInstance();
        }
        char endchar = result.charAt(result.length() - 1);
        if (!contains(START_END_CHARS, endchar)) {
            throw NotFoundException.getNotFoundInstance();
        }

        // remove stop/start characters character and check if a long enough string is contained
        if (result.length() <= MIN_CHARACTER_LENGTH) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Only the presence of the key matters; its value is never read.
        if (hints == null || !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
            result.deleteCharAt(result.length() - 1);
            result.deleteCharAt(0);
        }

        // left is the pixel offset of the first bar; right ends after the last character's final
        // bar, excluding the trailing gap.
        int runningCount = 0;
        for (int i = 0; i < startOffset; i++) {
            runningCount += counters[i];
        }
        float left = runningCount;
        for (int i = startOffset; i < nextStart - 1; i++) {
            runningCount += counters[i];
        }
        float right = runningCount;
        String resultString = result.toString();
        ResultPoint[] resultPoints = {
                new ResultPoint(left, rowNumber),
                new ResultPoint(right, rowNumber)
        };
        return new Result(resultString, null, resultPoints, BarcodeFormat.CODABAR);
    }

    /**
     * Grows as soon as the array is full, so the next write always has room; 80 slots become 160.
     */
    public final void addCounter(int value) {
        counters[counterLength] = value;
        counterLength++;
        if (counterLength >= counters.length) {
            int[] temp = new int[counterLength << 1];
            System.arraycopy(counters, 0, temp, 0, counterLength);
            counters = temp;
        }
    }

    public final int findStartPattern() throws NotFoundException {
        // Steps by 2 so every candidate begins on a bar.
        for (int i = 1; i < counterLength; i += 2) {
            int charOffset = toNarrowWidePattern(i);
            if (charOffset != -1 && contains(START_END_CHARS, ALPHABET[charOffset])) {
                // Look for whitespace before start pattern, >= 50% of width of start pattern
                // We make an exception if the whitespace is the first element.
                int patternSize = 0;
                for (int j = i; j < i + 7; j++) {
                    patternSize += counters[j];
                }
                // E.g. a 60 px start pattern needs 30 px of white before it; at i == 1 only the
                // row's leading white run precedes it.
                if (i == 1 || counters[i - 1] >= patternSize / 2) {
                    return i;
                }
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * A null array contains nothing.
     */
    public static boolean contains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns -1 on failure instead of throwing.
    public final int toNarrowWidePattern(int position) {
        // Needs position + 7 to exist too, so the gap after the character must have been counted.
        int end = position + 7;
        if (end >= counterLength) {
            return -1;
        }

        int[] theCounters = counters;

        int maxBar = 0;
        int minBar = Integer.MAX_VALUE;
        for (int j = position; j < end; j += 2) {
            int currentCounter = theCounters[j];
            if (currentCounter < minBar) {
                minBar = currentCounter;
            }
            if (currentCounter > maxBar) {
                maxBar = currentCounter;
            }
        }
        // Midpoint between the narrowest and widest bar: narrow 2 and wide 6 give 4, and only
        // widths above 4 count as wide.
        int thresholdBar = (minBar + maxBar) / 2;

        int maxSpace = 0;
        int minSpace = Integer.MAX_VALUE;
        for (int j = position + 1; j < end; j += 2) {
            int currentCounter = theCounters[j];
            if (currentCounter < minSpace) {
                minSpace = currentCounter;
            }
            if (currentCounter > maxSpace) {
                maxSpace = currentCounter;
            }
        }
        int thresholdSpace = (minSpace + maxSpace) / 2;

        // Element 0 maps to bit 6 and element 6 to bit 0, matching CHARACTER_ENCODINGS.
        int bitmask = 1 << 7;
        int pattern = 0;
        for (int i = 0; i < 7; i++) {
            int threshold = (i & 1) == 0 ? thresholdBar : thresholdSpace;
            bitmask >>= 1;
            if (theCounters[position + i] > threshold) {
                pattern |= bitmask;
            }
        }

        // Returns the alphabet index, or -1 if no character matches.
        for (int i = 0; i < CHARACTER_ENCODINGS.length; i++) {
            if (CHARACTER_ENCODINGS[i] == pattern) {
                return i;
            }
        }
        return -1;
    }

    public final void setCounters(BitArray row) throws NotFoundException {
        counterLength = 0;
        // Start from the row's first pixel so a leading white run is counted
        int i = 0;
        int end = row.getSize();
        // A row with no black pixel has no barcode.
        if (row.getNextSet(0) >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Starting white on a black pixel records a zero-length run first, so counters[0] is 0 and
        // bars sit at odd indices.
        boolean isWhite = true;
        int count = 0;
        while (i < end) {
            // True while the pixel colour matches the current run.
            if (row.get(i) ^ isWhite) {
                count++;
            } else {
                addCounter(count);
                count = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // Flushes the final run, which ends at the row edge.
        addCounter(count);
    }

    /**
     * Checks every element of every decoded character against width ranges averaged over the whole
     * barcode; any outlier throws.
     */
    public final void validateCharacters(int offset) throws NotFoundException {
        final int max = result.length() - 1;
        int[] sums = {0, 0, 0, 0};
        int[] counts = {0, 0, 0, 0};
        int j = offset, codeIndex = 0;
        while (true) {
            int pattern = CHARACTER_ENCODINGS[result.charAt(codeIndex)];
            for (int b = 6; b >= 0; b--) {
                // Bit 0 marks a space, bit 1 marks wide: 0 narrow bar, 1 narrow space, 2 wide bar,
                // 3 wide space.
                int segment = (b & 1) + ((pattern & 1) << 1);
                sums[segment] += counters[j + b];
                counts[segment]++;
                pattern >>= 1;
            }
            if (codeIndex >= max) {
                break;
            }
            j += 8;
            codeIndex++;
        }
        // min, max, min, max, min, max, ...
        float[] expectedCounts = new float[4];
        float[] maxCounts = new float[4];
        for (int i = 0; i < 2; i++) {
            expectedCounts[i] = 0f;
            // Narrow elements may range from 0 up to the midpoint of narrow and wide averages, and
            // wide ones start at that midpoint.
            expectedCounts[i + 2] = ((float) sums[i] / (float) counts[i] + (float) sums[i + 2] / (float) counts[i + 2]) / 2f;
            maxCounts[i] = expectedCounts[i + 2];
            // Wide upper bound is about twice the average: ten wide bars totalling 60 px allow up
            // to (120 + 1.5) / 10 = 12.15 px.
            maxCounts[i + 2] = (((float) sums[i + 2] * 2f) + 1.5f) / (float) counts[i + 2];
        }
        codeIndex = 0;
        while (true) {
            int pattern = CHARACTER_ENCODINGS[result.charAt(codeIndex)];
            for (int b = 6; b >= 0; b--) {
                int segment = (b & 1) + ((pattern & 1) << 1);
                // offset advances by 8 per character below, like j in the first pass.
                float value = counters[offset + b];
                if (value < expectedCounts[segment] || value > maxCounts[segment]) {
                    throw NotFoundException.getNotFoundInstance();
                }
                pattern >>= 1;
            }
            if (codeIndex >= max) {
                break;
            }
            offset += 8;
            codeIndex++;
        }
    }
}
