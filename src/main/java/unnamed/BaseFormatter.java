package unnamed;

import com.google.zxing.common.BitArray;

/** ZXing's AI01weightDecoder (package-private there) as Code3103Item extends it: holds the bits and lets a subclass name its AI and scale its weight. */
public abstract class BaseFormatter {
    public final BitArray information;

    public BaseFormatter(BitArray information) {
        this.information = information;
    }

    public abstract void appendDetail(StringBuilder sb, int offset);

    public abstract int transform(int dataRaw);
}
