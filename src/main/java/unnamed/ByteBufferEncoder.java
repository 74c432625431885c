package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferEncoder implements Encoder<ByteBuffer> {
    @Override
    public boolean encode(ByteBuffer data, File file, Options options) {
        boolean success = false;
        try {
            ByteBufferUtil.toFile(data, file);
            success = true;
        } catch (IOException e) {
        }
        return success;
    }
}
