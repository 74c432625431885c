package unnamed;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Glide's cache key (Key) as the copied Glide code names it: updateDigest adds the key's bytes to
 * the disk cache key.
 */
public interface InstallIdentifier extends Key {
    void updateDigest(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}
