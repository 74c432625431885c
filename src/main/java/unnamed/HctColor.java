package unnamed;

import com.google.android.material.color.utilities.Hct;

/**
 * A colour as hue, chroma and tone (material's Hct), as ColorStateListInflater reads and rebuilds it.
 */
public final class HctColor {
    public final Hct hct;

    public HctColor(Hct hct) {
        this.hct = hct;
    }

    public static HctColor fromInt(int argb) {
        return new HctColor(Hct.fromInt(argb));
    }

    public static int toColor(double hue, double chroma, double tone) {
        return Hct.from(hue, chroma, tone).toInt();
    }

    public double getHue() {
        return hct.getHue();
    }

    public double getChroma() {
        return hct.getChroma();
    }
}
