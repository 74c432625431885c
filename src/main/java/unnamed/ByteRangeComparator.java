package unnamed;

public abstract class ByteRangeComparator {
    public abstract int compareBytes(int i, byte[] bArr, int i2, int i3);

    /**
     * True when comparing the range from offset 0 yields zero, meaning the bytes are equal.
     */
    public final boolean matches(byte[] bArr, int i, int i2) {
        return compareBytes(0, bArr, i, i2) == 0;
    }
}
