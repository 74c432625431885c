/*
 * Closeable sink that writes typed values by integer index; writeInt takes only the index.
 */
package unnamed;

import java.io.Closeable;

public interface ValueWriter extends Closeable {
    void writeBytes(int index, byte[] bytes);

    void writeDouble(int index, double value);

    void writeInt(int index);

    void writeLong(int index, long value);

    void writeString(int index, String value);
}
