/*
 * Contract for a receiver that takes drawables as they are added and removed.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void addDrawable(Drawable drawable);
    void removeDrawable(Drawable drawable);
}
