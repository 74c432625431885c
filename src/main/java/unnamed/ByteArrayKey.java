/*
 * Wraps a copy of a byte array so it can serve as a key: equality, hashing and ordering all follow
 * the array contents, and toString gives their hex form.
 */
package unnamed;

import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

public final class ByteArrayKey
implements Comparable {
    public ByteArrayKey(byte[] byteArray, SecretKeyAccess token) {
        this.bytes = Arrays.copyOf(byteArray, byteArray.length);
    }

    @Override
    public final int compareTo(Object object) {
        ByteArrayKey byteArrayKey = (ByteArrayKey)object;
        int n = this.bytes.length;
        int n2 = byteArrayKey.bytes.length;
        // Ordering puts shorter arrays first, so {9} sorts before {0,0} whatever the byte values.
        if (n != n2) return n - n2;
        byte[] byArray = this.bytes;
        int n3 = byArray.length;
        int n4 = 0;
        int n5 = 0;
        while (true) {
            // Equal lengths with no differing byte fall through to 0.
            if (n5 >= n3) return n4;
            int n6 = byArray[n5];
            int n7 = byteArrayKey.bytes[n5];
            // Bytes compare as signed values, so 0xFF (-1) sorts before 0x01; for example {1,2}
            // against {1,5} returns -3.
            if (n6 != n7) return n6 - n7;
            ++n5;
        }
    }

    @Override
    public final boolean equals(Object object) {
        boolean bl = object instanceof ByteArrayKey;
        boolean bl2 = false;
        if (!bl) {
            return false;
        }
        boolean bl3 = Arrays.equals(this.bytes, ((ByteArrayKey)object).bytes);
        bl2 = false;
        if (!bl3) return bl2;
        bl2 = true;
        return bl2;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        return Hex.encode(this.bytes);
    }

    public final byte[] bytes;
}
