/*
 * Abstract source of bytes that can be opened at any offset. openInputStream is synchronized on
 * the instance and opens the whole length from offset 0.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream implements Closeable {
    public final synchronized InputStream openInputStream() throws IOException {
        return this.openRange(0L, this.getLength());
    }

    public abstract long getLength();

    public abstract InputStream openRange(long offset, long length) throws IOException;
}
