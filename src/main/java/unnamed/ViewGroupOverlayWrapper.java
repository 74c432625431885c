/*
 * Forwards calls that add or remove drawables and views to the overlay of the ViewGroup passed at
 * construction, so those items are drawn over the group's content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * Adds and removes drawables and views on the overlay of a ViewGroup.
 */
public class ViewGroupOverlayWrapper implements LayoutSuppressor {

  public final ViewGroupOverlay overlay;

  /**
   * The overlay is fetched once here, and every later call acts on that same overlay.
   */
  public ViewGroupOverlayWrapper(ViewGroup parent) {
    this.overlay = parent.getOverlay();
  }

  @Override
  public void addDrawable(Drawable drawable) {
    overlay.add(drawable);
  }

  @Override
  public void removeDrawable(Drawable drawable) {
    overlay.remove(drawable);
  }

  @Override
  public void addView(View view) {
    overlay.add(view);
  }

  @Override
  public void removeView(View view) {
    overlay.remove(view);
  }
}
