/*
 * Crops bitmaps to a circle for Glide through TransformationUtils, with equality, hash and cache
 * key defined so that all instances are interchangeable.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class CircleCropTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * These bytes go into the disk cache key, encoded with InstallIdentifier.CHARSET, so changing
     * either the string or the charset changes the cached keys.
     */
    public static final byte[] ID =
            "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(InstallIdentifier.CHARSET);

    @Override public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, which matches the constant hashCode, so Glide treats
        // them as the same transformation.
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the constant ID is hashed, because no instance state affects the output.
        messageDigest.update(ID);
    }
}
