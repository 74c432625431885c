package unnamed;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * General string charset encoding detection using heuristics and analysis.
 */
public final class StringEncodingDetector {

	/**
	 * Read once, at class load.
	 */
	public static final String defaultCharset = Charset.defaultCharset().name();

	public static final boolean isShiftJisCharset = "SJIS".equalsIgnoreCase(defaultCharset) || "EUC_JP".equalsIgnoreCase(defaultCharset);

	/**
	 * Will return an estimated character set by attempting to guess the string encoding from the data.
	 *
	 * @param bytes Bytes encoding a string, whose encoding should be guessed
	 * @param hints Decode hints if applicable
	 * @return Name of guessed encoding.
	 */
	public static String guessEncoding(final byte[] bytes, final Map<DecodeHintType, ?> hints) {
		// An explicit charset hint wins without looking at the bytes.
		if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET))
			return hints.get(DecodeHintType.CHARACTER_SET).toString();

		final int length = bytes.length;
		boolean canBeLatin1 = true;
		boolean canBeShiftJis = true;
		boolean canBeUtf8 = true;
		int utf8BytesLeft = 0;
		int shiftJisBytesLeft = 0;
		int singleByteKatakanaCount = 0;
		int katakanaRunlength = 0;
		int maxKatakanaRunlength = 0;
		int doubleByteRunlength = 0;
		int maxDoubleByteRunlength = 0;
		int latin1HighOtherCount = 0;
		final boolean foundUtf8Bom = bytes.length > 3
			&& bytes[0] == (byte) 0xEF
			&& bytes[1] == (byte) 0xBB
			&& bytes[2] == (byte) 0xBF;
		int utf2BytesChars = 0;
		int utf3BytesChars = 0;
		int utf4BytesChars = 0;
		// Stops early once all three candidates are ruled out.
		for (int i = 0; i < length && (canBeLatin1 || canBeShiftJis || canBeUtf8); i++) {
			final int value = bytes[i] & 0xFF;
			// UTF-8 stuff
			if (canBeUtf8) {
				if (utf8BytesLeft > 0) {
					if ((value & 0x80) != 0) {
						utf8BytesLeft--;
					} else {
						canBeUtf8 = false;
					}
				} else if ((value & 0x80) != 0) {
					// A lead byte of 10xxxxxx is invalid. 110, 1110 and 11110 prefixes expect 1, 2
					// and 3 continuation bytes, and 11111 is invalid.
					if ((value & 0x40) == 0) {
						canBeUtf8 = false;
					} else {
						utf8BytesLeft++;
						if ((value & 0x20) == 0) {
							utf2BytesChars++;
						} else {
							utf8BytesLeft++;
							if ((value & 0x10) == 0) {
								utf3BytesChars++;
							} else {
								utf8BytesLeft++;
								if ((value & 0x08) == 0) {
									utf4BytesChars++;
								} else {
									canBeUtf8 = false;
								}
							}
						}
					}
				}
			}
			// ISO-8859-1 stuff
			if (canBeLatin1) {
				// Bytes 0x80 to 0x9F are C1 controls, so they rule out Latin-1. 0xA0 to 0xBF, 0xD7
				// and 0xF7 are valid but unusual symbols and are counted as such.
				if (value > 0x7F && value < 0xA0) {
					canBeLatin1 = false;
				} else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
					latin1HighOtherCount++;
				}
			}
			// Shift_JIS stuff
			if (canBeShiftJis) {
				if (shiftJisBytesLeft > 0) {
					// A trail byte must lie in 0x40 to 0xFC and must not be 0x7F.
					if (value < 0x40 || value == 0x7F || value > 0xFC) {
						canBeShiftJis = false;
					} else {
						shiftJisBytesLeft--;
					}
				} else {
					if (value == 0x80 || value == 0xA0 || value > 0xEF) {
						canBeShiftJis = false;
					} else if (value > 0xA0 && value < 0xE0) {
						singleByteKatakanaCount++;
						doubleByteRunlength = 0;
						katakanaRunlength++;
						if (katakanaRunlength > maxKatakanaRunlength) {
							maxKatakanaRunlength = katakanaRunlength;
						}
					} else {
						if (value > 0x7F) {
							shiftJisBytesLeft++;
							doubleByteRunlength++;
							if (doubleByteRunlength > maxDoubleByteRunlength) {
								maxDoubleByteRunlength = doubleByteRunlength;
							}
						} else {
							doubleByteRunlength = 0;
						}
						katakanaRunlength = 0;
					}
				}
			}
		}
		// A multibyte sequence cut off at the end rules out that encoding.
		if (canBeUtf8 && utf8BytesLeft > 0) {
			canBeUtf8 = false;
		}
		if (canBeShiftJis && shiftJisBytesLeft > 0) {
			canBeShiftJis = false;
		}
		// Easy -- if there is BOM or at least 1 valid not-single byte character (and no evidence it can't be UTF-8), done
		if (canBeUtf8 && (foundUtf8Bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
			return "UTF8";
		}
		// Easy -- if we are configured to be SJIS-ish, or there is a run of 3 or more katakana or double-byte characters, done
		if (canBeShiftJis && (isShiftJisCharset || maxKatakanaRunlength >= 3 || maxDoubleByteRunlength >= 3)) {
			return "SJIS";
		}
		// Distinguishing between Latin-1 and Shift_JIS is tough. Use very basic statistics in that case.
		if (canBeLatin1 && canBeShiftJis) {
			// For example, 100 bytes with 10 or more of the unusual Latin-1 symbols pick SJIS.
			if (maxKatakanaRunlength == 2 && singleByteKatakanaCount == 2 || latin1HighOtherCount * 10 >= length) {
				return "SJIS";
			} else {
				return "ISO8859_1";
			}
		}
		if (canBeLatin1) {
			return "ISO8859_1";
		}
		// Otherwise, try in order SJIS, UTF-8, fallback to default platform encoding is all else fails.
		if (canBeShiftJis) {
			return "SJIS";
		}
		if (canBeUtf8) {
			return "UTF8";
		}
		return defaultCharset;
	}
}
