/*
 * Wraps exactly 25 bytes for comparison across a Play services binder. The constructor rejects any
 * other length and caches Arrays.hashCode of the array, which both hashCode and zzc return.
 * Subclasses supply the bytes through getBytes, which zzd wraps in an object wrapper. equals
 * accepts any zzz, rejects it when its zzc differs from the cached hash, and only then unwraps its
 * bytes for a content comparison.
 */
package unnamed;

import android.os.RemoteException;
import com.google.android.gms.common.internal.zzy;
import com.google.android.gms.common.internal.zzz;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/** Wrapper around a 25-byte array, compared by hash and content. */
public abstract class Bytes25Wrapper extends zzy {
    public final int hash;

    public Bytes25Wrapper(byte[] bytes) {
        com.google.android.gms.common.internal.Preconditions.checkArgument(bytes.length == 25);
        int hashCode = Arrays.hashCode(bytes);
        this.hash = hashCode;
    }

    /**
     * ISO-8859-1 maps each char up to U+00FF to one byte, and every Java platform must support it,
     * so the AssertionError is not expected.
     */
    public static byte[] getBytesIso88591(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final IObjectWrapper zzd() {
        return ObjectWrapper.wrap(getBytes());
    }

    @Override
    public final boolean equals(Object obj) {
        IObjectWrapper wrapper;
        if (obj != null && (obj instanceof zzz)) {
            try {
                zzz holder = (zzz) obj;
                if (holder.zzc() != this.hash || (wrapper = holder.zzd()) == null) {
                    return false;
                }
                return Arrays.equals(getBytes(), (byte[]) ObjectWrapper.unwrap(wrapper));
            } catch (RemoteException e) {
                // treated as not equal
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final int zzc() {
        return this.hash;
    }

    public abstract byte[] getBytes();
}
