package unnamed;

/** androidx.transition's ViewOverlayImpl (package-private there): adds and removes overlay drawables. */
public interface DrawableOverlay {
    void add(android.graphics.drawable.Drawable drawable);

    void remove(android.graphics.drawable.Drawable drawable);
}
