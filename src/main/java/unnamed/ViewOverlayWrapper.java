/*
 * Adapts a View's ViewOverlay to DrawableOverlay: the overlay is fetched once in the constructor,
 * and add and remove forward to it, so drawables are drawn over the host's content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayWrapper implements DrawableOverlay {
   public final ViewOverlay overlay;

   public ViewOverlayWrapper(View host) {
      this.overlay = host.getOverlay();
   }

   @Override
   public void add(Drawable drawable) {
      this.overlay.add(drawable);
   }

   @Override
   public void remove(Drawable drawable) {
      this.overlay.remove(drawable);
   }
}
