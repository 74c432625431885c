/*
 * Glide load target that sets a finished drawable as the background of the view held by its
 * BackgroundLoadListener. The width and height passed at construction are the size Glide loads at.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BackgroundDrawableTarget extends CustomTarget<Drawable> {
   public final BackgroundLoadListener listener;

   public BackgroundDrawableTarget(BackgroundLoadListener listener, int width, int height) {
      super(width, height);
      this.listener = listener;
   }

   @Override
   public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
      this.listener.view.setBackground(resource);
      // Animatable drawables stay on their first frame until start is called.
      if (resource instanceof Animatable) {
         ((Animatable)resource).start();
      }

   }

   @Override
   public void onLoadCleared(Drawable placeholder) {
   }
}
