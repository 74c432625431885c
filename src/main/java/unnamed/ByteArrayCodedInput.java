/*
 * Byte-array-backed coded input whose constructor keeps the array and starts reading at position
 * zero. pushLimit returns the previous limit and rewrites the position fields.
 */
package unnamed;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * A coded input that reads data from a byte array.
 */
public final class ByteArrayCodedInput extends CodedInputBase {
    public final byte[] buffer;

    public int bufferPos;

    public int currentLimit = Integer.MAX_VALUE;

    public int bufferSizeAfterLimit;

    public ByteArrayCodedInput(
            final byte[] buffer,
            final int off,
            final int len,
            final boolean hasArrayOffset,
            final ExtensionRegistryLite extensionRegistry) {
        super(null);
        this.buffer = buffer;
        this.bufferPos = 0;
    }

    /**
     * Returns the old limit and sets currentLimit to 0. It adds bufferSizeAfterLimit into
     * bufferPos, then moves any positive total into bufferSizeAfterLimit and zeroes bufferPos. For
     * example, pos 5 with after-limit 3 ends as pos 0 and after-limit 8.
     */
    public final int pushLimit(final int byteLimit) {
        int oldLimit = currentLimit;
        currentLimit = 0;
        bufferPos = bufferPos + bufferSizeAfterLimit;
        if (bufferPos > 0) {
            bufferSizeAfterLimit = bufferPos;
            bufferPos = bufferPos - bufferPos;
        } else {
            bufferSizeAfterLimit = 0;
        }
        return oldLimit;
    }
}
