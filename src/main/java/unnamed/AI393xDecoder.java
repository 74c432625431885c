/*
 * Turns a bit array into text: a compressed GTIN read from bit 8, then "(393" plus a two-bit digit
 * and ")", then a ten-bit number padded to three digits, then whatever the general-purpose field
 * from bit 60 decodes to.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Decodes the 393x AI element.
 */
public final class AI393xDecoder extends AbstractDecoder {

    public AI393xDecoder(BitArray data) {
        super(data);
    }

    @Override
    public String decodeInformation() throws FormatException, NotFoundException {

        if (getInformation().getSize() < 48) {
            throw NotFoundException.getNotFoundInstance();
        }

        StringBuilder buf = new StringBuilder();

        encodeCompressedGtin(buf, 8);

        int lastAIdigit = getGeneralDecoder().extractNumericValue(48, 2);

        buf.append("(393");
        buf.append(lastAIdigit);
        buf.append(')');

        int firstThreeDigits = getGeneralDecoder().extractNumericValue(50, 10);
        // Zero-pads to three digits, so 7 becomes "007" and 42 becomes "042"; values of 100 or
        // more are appended unchanged.
        if (firstThreeDigits / 100 == 0) {
            buf.append('0');
        }
        if (firstThreeDigits / 10 == 0) {
            buf.append('0');
        }
        buf.append(firstThreeDigits);

        DecodedInformation generalInformation = getGeneralDecoder().decodeGeneralPurposeField(60, null);
        buf.append(generalInformation.getNewString());

        return buf.toString();
    }

}
