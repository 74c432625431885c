/*
 * Exposes a Drawable's alpha as an Integer Property for animations. Reads and writes go straight
 * to getAlpha and setAlpha, and ALPHA is the shared instance.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {

    public static final Property<Drawable, Integer> ALPHA = new DrawableAlphaProperty();

    public final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public Integer get(Drawable d) {
        return d.getAlpha();
    }

    @Override
    public void set(Drawable d, Integer value) {
        d.setAlpha(value);
    }
}
