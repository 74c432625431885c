/*
 * Static helper that forwards the auto-cancel flag to an ObjectAnimator.
 */
package unnamed;

import android.animation.ObjectAnimator;

public class AnimatorCompat {
    public static void setAutoCancel(ObjectAnimator objectAnimator, boolean z) {
        objectAnimator.setAutoCancel(z);
    }
}
