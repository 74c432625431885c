/*
 * Layout callback that waits until the view has a nonzero width and height, then asks Glide for
 * the image at exactly that size through a BackgroundDrawableTarget and removes itself, so the
 * load starts once.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;

public class BackgroundLoadListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final BaseTaxiActivity activity;
   public final View view;
   public final String url;

   public BackgroundLoadListener(BaseTaxiActivity activity, View view, String url) {
      this.activity = activity;
      this.view = view;
      this.url = url;
   }

   @Override
   public void onGlobalLayout() {
      try {
         if (this.view != null && this.view.getWidth() > 0 && this.view.getHeight() > 0) {
            if (this.activity.isFinishingOrDestroyed()) {
               return;
            }

            if (this.activity.isFinishing()) {
               return;
            }

            Glide.with(this.activity).load(this.url).into(new BackgroundDrawableTarget(this, this.view.getWidth(), this.view.getHeight()));
            // Removal happens only after the load is queued. A zero-size layout, a finishing
            // activity or a thrown exception leaves the listener registered, so the next layout
            // pass tries again.
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
         }
      } catch (Exception e) {
      }

   }

}
