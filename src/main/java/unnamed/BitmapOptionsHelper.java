/*
 * Sets the decode options' outConfig field to the given bitmap config.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapOptionsHelper {
  public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config config) {
    options.outConfig = config;
  }
}
