/*
 * Tests a byte range against a sequence a subclass defines, where compareAt returning zero from
 * position 0 means a match.
 */
package unnamed;

public abstract class ByteSequenceMatcher {
    public abstract int compareAt(int position, byte[] buffer, int offset, int length);

    public final boolean matches(byte[] buffer, int offset, int length) {
        return compareAt(0, buffer, offset, length) == 0;
    }
}
