/*
 * Glide transcoder that turns a GIF drawable resource into a byte-array resource by converting the
 * drawable's ByteBuffer with ByteBufferUtil.toBytes.
 */
package unnamed;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.ByteBufferUtil;

public class ByteBufferTransformer implements ResourceTranscoder<GifDrawable, byte[] >
{
    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> toTransform, Options options)
    {
        GifDrawable data = toTransform.get();
        // The options argument is not consulted; the output depends only on this buffer.
        ByteBuffer buffer = data.getBuffer();

        byte[] bytes = ByteBufferUtil.toBytes( buffer );
        return new BytesResource( bytes );
    }
}
