/*
 * Reads fields of a FlatBuffers table held in a ByteBuffer. init must run first: it records the
 * table position and follows the signed offset at that position back to the vtable, whose first
 * short gives its size. getFieldOffset then looks up a field's offset in that vtable, and the
 * vector helpers follow a field's relative offset to a vector's length or first element.
 */
package unnamed;

import java.nio.ByteBuffer;

public class FlatTable {
    public androidx.emoji2.text.flatbuffer.Utf8 cache;
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableLength;

    public FlatTable() {
        this.cache = androidx.emoji2.text.flatbuffer.Utf8.getDefault();
    }

    public int getIndirect(int offset) {
        return offset + this.buffer.getInt(offset);
    }

    public int getFieldOffset(int index) {
        // index is a byte offset into the vtable; any index at or past the vtable size means the
        // field is absent and yields 0.
        return (index < this.vtableLength) ? this.buffer.getShort(vtableStart + index) : 0;
    }

    public void init(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.position = position;
            // The table starts with a signed offset back to its vtable
            this.vtableStart = this.position - this.buffer.getInt(this.position);
            this.vtableLength = this.buffer.getShort(this.vtableStart);
        } else {
            this.position = 0;
            this.vtableStart = 0;
            this.vtableLength = 0;
        }
    }

    public int getVectorStart(int offset) {
        // Adding 4 skips the int length that precedes the vector's elements.
        return position + offset + buffer.getInt(position + offset) + 4;
    }

    public int getVectorLength(int offset) {
        return buffer.getInt(position + offset + buffer.getInt(position + offset));
    }
}
