package unnamed;

import com.google.android.gms.internal.clearcut.zzbb;
import com.google.android.gms.internal.clearcut.zzco;

/**
 * Holds a message as a parsed value, as bytes, or both. The fields are volatile and are set under
 * double-checked locking on this.
 */
public class LazyMessage {

    public static final ExtensionLookup DEFAULT = ExtensionLookup.getEmpty();
    public zzbb unknownFields;

    public volatile LiteMessage lazyValue;
    public volatile zzbb lazyBytes;

    /**
     * Prefers the byte size. Returns 0 when neither form is set.
     */
    public final int getSerializedSize() {
        if (lazyBytes != null)
            return lazyBytes.size();

        if (lazyValue != null)
            return lazyValue.getSerializedSize();

        return 0;
    }

    /**
     * Sets the value only if none exists yet and returns whatever value is current, which may come
     * from another thread.
     */
    public final LiteMessage setValueOnce(LiteMessage value) {
        if (lazyValue == null) {
            synchronized (this) {
                if (lazyValue == null) {
                    try {
                        if (false) {
                            throw (zzco) null;
                        }
                        lazyValue = value;
                        lazyBytes = zzbb.a;
                    } catch (zzco e) {
                        lazyValue = value;
                        lazyBytes = zzbb.a;
                    }
                }
            }
        }

        return lazyValue;
    }

    /**
     * Clears bytes and unknownFields so that size and bytes now derive from the new value. Returns
     * the previous value.
     */
    public final LiteMessage replaceValue(LiteMessage value) {
        LiteMessage origin = lazyValue;

        unknownFields = null;
        lazyBytes = null;
        lazyValue = value;

        return origin;
    }

    public final zzbb getBytes() {
        if (lazyBytes != null)
            return lazyBytes;

        synchronized (this) {
            if (lazyBytes != null)
                return lazyBytes;

            // Computed once under the lock. A null value yields zzbb.a.
            lazyBytes = (lazyValue == null) ? zzbb.a : lazyValue.toByteString();
            return lazyBytes;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof LazyMessage))
            return false;

        LazyMessage e = (LazyMessage) obj;
        MessageBase a = lazyValue;
        MessageBase b = e.lazyValue;

        // When only one side is parsed, the other side is set to the default instance of that
        // type. This changes its state as a side effect of equals.
        if (a == null && b == null) {
            return getBytes().equals(e.getBytes());
        } else if (a != null && b != null) {
            return a.equals(b);
        } else if (a != null) {
            return a.equals(e.setValueOnce(a.getDefaultInstanceForType()));
        } else {
            return setValueOnce(b.getDefaultInstanceForType()).equals(b);
        }
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals whichever form each side holds.
        return 1;
    }
}
