/*
 * Decodes GIF input streams for Glide. handles checks the animation option and the header type,
 * and decode reads the whole stream into memory and passes it as a ByteBuffer to the wrapped
 * ByteBuffer decoder. A read error during buffering makes decode return null instead of throwing.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    /**
     * Header parsers that handles uses to detect the image type.
     */
    public final List<ImageHeaderParser> parsers;
    public final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;

    /**
     * Passed to the header type check for temporary buffers.
     */
    public final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers,
                            ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
                            ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * Reads to end of stream in 16 KiB chunks and returns null on an IOException, dropping any
     * bytes already read; the stream is not closed here.
     */
    public static byte[] toBytes(InputStream is) {
        byte[] buffer = new byte[1024 * 16];
        ByteArrayOutputStream output = new ByteArrayOutputStream(buffer.length);
        try {
            int r;
            while ((r = is.read(buffer)) != -1) {
                output.write(buffer, 0, r);
            }
            // flush has no effect on the bytes a ByteArrayOutputStream already holds.
            output.flush();
        } catch (IOException e) {
            return null;
        }
        return output.toByteArray();
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = toBytes(source);
        if (data == null) {
            return null;
        }

        // wrap uses the array directly, with position 0 and limit equal to the data length, so the
        // whole stream is handed on.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // Disabled animation rules this decoder out before any header is read; otherwise only a
        // GIF header type is accepted.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}
