/*
 * A Glide fetcher that opens a local content Uri as a read-only AssetFileDescriptor through the
 * ContentResolver; the LocalUriFetcher base gets the data from loadResource and releases it
 * through close.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class AssetFileDescriptorLoader extends com.bumptech.glide.load.data.LocalUriFetcher<AssetFileDescriptor> {
    public AssetFileDescriptorLoader(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    public void close(AssetFileDescriptor o) throws IOException {
        o.close();
    }

    @Override
    public AssetFileDescriptor loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // The resolver can return null; this turns that into a FileNotFoundException carrying the
        // Uri, so the fetch fails instead of passing null on.
        AssetFileDescriptor descriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        if (descriptor != null) {
            return descriptor;
        }
        throw new FileNotFoundException("FileDescriptor is null for: " + uri);
    }
}
