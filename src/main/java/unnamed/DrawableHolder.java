/*
 * Receives a drawable, reports whether it is ready and takes bounds.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    void setDrawable(Drawable drawable);

    boolean isReady();

    void setBounds(int left, int top, int right, int bottom);
}
