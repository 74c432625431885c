package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

/**
 * 访问 BitmapFactory.Options.inPreferredColorSpace 需要API 26
 *
 * 因为API 26才支持 ColorSpace
 */
public final class BitmapOptionsUtil {

    /**
     * @param options              BitmapFactory 的属性
     * @param inPreferredColorSpace 首选颜色空间
     * @see BitmapFactory.Options#inPreferredColorSpace
     */
    public static void setPreferredColorSpace(
            BitmapFactory.Options options,
            ColorSpace inPreferredColorSpace
    ) {
        // Only the field is assigned. The decoder reads it at decode time, so set it before
        // passing options to BitmapFactory.
        options.inPreferredColorSpace = inPreferredColorSpace;
    }
}
