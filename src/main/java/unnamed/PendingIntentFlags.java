/*
 * Chosen once when the class loads: the constant on API 23 or above, otherwise zero, which adds no
 * bits when combined with other flags.
 */
package unnamed;

import android.os.Build;

public final class PendingIntentFlags {
   public static final int IMMUTABLE_FLAG;

   static {
      int flag;
      if (Build.VERSION.SDK_INT >= 23) {
         flag = 67108864;
      } else {
         flag = 0;
      }

      IMMUTABLE_FLAG = flag;
   }
}
