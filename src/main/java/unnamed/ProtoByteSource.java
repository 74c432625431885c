package unnamed;

import com.google.android.gms.internal.clearcut.zzbb;

/**
 * Byte sequence view over the given bytes, with index and size passed straight through.
 */
public final class ProtoByteSource implements ByteSequence {
    public final zzbb bytes;

    public ProtoByteSource(zzbb bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte byteAt(int index) {
        return this.bytes.p(index);
    }

    @Override
    public final int size() {
        return this.bytes.size();
    }
}
