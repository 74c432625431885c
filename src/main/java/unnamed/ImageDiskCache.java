/*
 * Supplies Glide's LRU disk cache factory with a directory resolved lazily from the app's cache
 * directory, by default a folder named image_manager_disk_cache capped at 262144000 bytes, which
 * is 250 MiB.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ImageDiskCache extends com.bumptech.glide.load.engine.cache.DiskLruCacheFactory {
   public ImageDiskCache(Context context) {
      this(context, "image_manager_disk_cache", 262144000L);
   }

   public ImageDiskCache(Context context, String diskCacheName, long diskCacheSize) {
      super(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory.CacheDirectoryGetter() {
         public final File getCacheDirectory() {
            File cacheDirectory = context.getCacheDir();
            // A missing cache directory yields null instead of a path.
            if (cacheDirectory == null) {
               return null;
            } else {
               // A null name uses the cache directory itself.
               return diskCacheName != null?new File(cacheDirectory, diskCacheName):cacheDirectory;
            }
         }
      }, diskCacheSize);
   }
}
