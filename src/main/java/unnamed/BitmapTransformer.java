/*
 * Contract for turning one Bitmap into another, paired with a String returned by getKey.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    Bitmap transform(Bitmap input);

    String getKey();
}
