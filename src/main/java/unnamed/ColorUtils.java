/*
 * Linearly blends two ARGB colours channel by channel, with the fraction clamped to 0..1 and each
 * channel rounded.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {
    public static int blendColors(int startColor, int endColor, float fraction) {
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        int alphaDelta = Color.alpha(endColor) - Color.alpha(startColor);
        int redDelta = Color.red(endColor) - Color.red(startColor);
        int greenDelta = Color.green(endColor) - Color.green(startColor);
        int blueDelta = Color.blue(endColor) - Color.blue(startColor);
        // Each channel is the start value plus the fraction of the difference; for alpha 0 to 255
        // at 0.5, this gives 127.5, which rounds to 128.
        return Color.argb(Math.round(Color.alpha(startColor) + (alphaDelta * fraction)), Math.round(Color.red(startColor) + (redDelta * fraction)), Math.round(Color.green(startColor) + (greenDelta * fraction)), Math.round(Color.blue(startColor) + (blueDelta * fraction)));
    }
}
