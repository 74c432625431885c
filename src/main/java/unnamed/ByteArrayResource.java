/*
 * Exposes a non-null byte array to Glide as a resource whose size is the array length; recycle
 * does nothing, so the same array is returned by every get().
 */
package unnamed;

/**
 * A resource wrapper for bytes.
 */
public class ByteArrayResource implements com.bumptech.glide.load.engine.Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = ObjectUtils.requireNonNull(data);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
