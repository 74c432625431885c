/*
 * Reads unsigned little-endian integers from a byte array at a given offset.
 */
package unnamed;

public final class LittleEndian {

    public static long readUnsignedInt(byte[] bytes, int offset) {
        // For example, bytes 01 00 02 00 give 0x00020001. The mask clears the sign extension that
        // appears when the high short sets bit 31.
        return ((readUnsignedShort(bytes, offset) | (readUnsignedShort(bytes, offset + 2) << 16)) & 4294967295L) + 0;
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        return (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8);
    }
}
