/*
 * Least-recently-used cache that maps keys of any type to Drawables.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableCache extends androidx.collection.LruCache<Object, Drawable> {
    protected DrawableCache() {
        super(0);
    }
}
