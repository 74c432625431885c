/*
 * Adapts a protobuf ByteString to ByteSequence by forwarding indexed reads and size; an index out
 * of range throws from ByteString.
 */
package unnamed;

import com.google.protobuf.ByteString;

public final class ProtoByteSource implements ByteSequence {
    public final ByteString bytes;

    public ProtoByteSource(ByteString bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte byteAt(int index) {
        return this.bytes.byteAt(index);
    }

    @Override
    public final int size() {
        return this.bytes.size();
    }
}
