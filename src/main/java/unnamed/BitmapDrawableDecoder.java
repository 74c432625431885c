/*
 * Decodes data into a BitmapDrawable by running a wrapped bitmap decoder and wrapping its result
 * with the app Resources. handles() defers entirely to that decoder, so this class accepts exactly
 * the inputs it accepts.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;

public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    public final Resources resources;
    public final ResourceDecoder<DataType, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
        // Both arguments are checked for null here, so a missing dependency fails at construction
        // rather than at first decode.
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapDecoder = Preconditions.checkNotNull(bitmapDecoder);
    }

    @Override
    public boolean handles(DataType data, Options options) throws IOException {
        return this.bitmapDecoder.handles(data, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(DataType data, int width, int height, Options options) throws IOException {
        // Decoding happens now; LazyBitmapDrawableResource builds the BitmapDrawable from the
        // decoded bitmap and these resources only when the resource's value is requested.
        Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(data, width, height, options);
        return LazyBitmapDrawableResource.obtain(this.resources, bitmapResource);
    }
}
