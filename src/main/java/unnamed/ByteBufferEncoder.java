/*
 * Glide encoder that writes a ByteBuffer's bytes to a file and reports success as a boolean.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferEncoder implements com.bumptech.glide.load.Encoder<ByteBuffer> {
    @Override
    public boolean encode(ByteBuffer data, File file, com.bumptech.glide.load.Options options) {
        boolean success = false;
        try {
            // An IOException leaves success false instead of propagating.
            com.bumptech.glide.util.ByteBufferUtil.toFile(data, file);
            success = true;
        } catch (IOException e) {
        }
        return success;
    }
}
