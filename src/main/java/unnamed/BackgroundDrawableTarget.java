package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Puts the loaded image on the header as its background and starts it if animated.
 */
public class BackgroundDrawableTarget extends SizedDrawableTarget<Drawable> {
   public final BackgroundLoadListener listener;

   public BackgroundDrawableTarget(BackgroundLoadListener listener, int width, int height) {
      super(width, height);
      this.listener = listener;
   }

   @Override
   public void applyResource(Drawable resource, ImageTransition<? super Drawable> glideAnimation) {
      this.listener.view.setBackground(resource);
      if (resource instanceof Animatable) {
         ((Animatable)resource).start();
      }

   }

   @Override
   public void clearResource(Drawable placeholder) {
   }
}
