package unnamed;

/**
 * A resource wrapper for bytes.
 */
public class ByteArrayResource implements ResourceWrapper<byte[]> {
    /**
     * Handed out directly by get(), so changes by callers show in this resource.
     */
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        // Rejects null at construction, so getLength never sees a null array.
        this.data = NullChecks.requireNonNull(data);
    }

    @Override
    public Class<byte[]> getDataClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    /**
     * Holds no pooled or native memory; the array is left to garbage collection.
     */
    @Override
    public void release() {
        // Do nothing.
    }
}
