/*
 * Drawable subclass whose static helpers enlarge a size to make room for a shadow cast at 45
 * degrees.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
    public static final double SHADOW_ANGLE_COS = Math.cos(Math.toRadians(45.0D));

    public static float addShadowOffset(float normal, float radius, boolean shadow) {
        // With a shadow, adds (1 − cos 45°) × radius, about 0.293 × radius: normal 10 and radius 8
        // give about 12.34. Without one, normal comes back unchanged.
        return shadow ? (float) ((double) normal + (1.0D - SHADOW_ANGLE_COS) * radius) : normal;
    }

    public static float scaleWithShadow(float normal, float radius, boolean shadow) {
        // Same as addShadowOffset but applied to 1.5 × normal: 10 with radius 8 gives 15 + 2.34 ≈
        // 17.34, or 15 without a shadow.
        return shadow ? (float) ((double) (normal * 1.5F) + (1.0D - SHADOW_ANGLE_COS) * radius) : normal * 1.5F;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
