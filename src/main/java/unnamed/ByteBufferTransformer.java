package unnamed;

import java.nio.ByteBuffer;

/**
 * Transcodes an animated drawable resource into the raw bytes of its buffer.
 */
public class ByteBufferTransformer implements ResourceTranscoder<AnimatedDrawable, byte[] >
{
    @Override
    public Resource<byte[]> transcode(Resource<AnimatedDrawable> toTransform, Options options)
    {
        AnimatedDrawable data = toTransform.get();
        ByteBuffer buffer = data.getBuffer();

        byte[] bytes = ByteBufferUtil.toBytes( buffer );
        return new BytesResource( bytes );
    }
}
