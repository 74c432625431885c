/*
 * Holds one protobuf message either as a parsed value or as serialized bytes, and converts between
 * them only when needed. setValueOnce parses stored bytes on first use, and getBytes serializes
 * the value on first use. Both use double-checked locking on this object over volatile fields.
 * replaceValue sets a new value and drops the bytes and unknownFields. equals compares values,
 * bytes, or one side parsed with the other side's type.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public class LazyMessage {

    /**
     * Empty registry, so parsing resolves no extensions.
     */
    public static final ExtensionRegistryLite DEFAULT = ExtensionRegistryLite.getEmptyRegistry();
    public ByteString unknownFields;

    public volatile MessageLite lazyValue;
    public volatile ByteString lazyBytes;

    /**
     * Prefers the byte form's size and falls back to serializing the value's size. Returns 0 when
     * neither is set.
     */
    public final int getSerializedSize() {
        if (lazyBytes != null)
            return lazyBytes.size();

        if (lazyValue != null)
            return lazyValue.getSerializedSize();

        return 0;
    }

    /**
     * value serves both as the type whose parser reads stored bytes and as the fallback. Without
     * bytes it is stored as is. On a parse failure it is stored and the bytes become EMPTY.
     */
    public final MessageLite setValueOnce(MessageLite value) {
        if (lazyValue == null) {
            synchronized (this) {
                if (lazyValue == null) {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        if (lazyBytes != null) {
                            lazyValue = value.getParserForType().parseFrom(lazyBytes, DEFAULT);
                        } else {
                            lazyValue = value;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        lazyValue = value;
                        lazyBytes = ByteString.EMPTY;
                    }
                }
            }
        }

        return lazyValue;
    }

    /**
     * Returns the previous value, which may be null. Clearing the bytes makes the next getBytes
     * serialize the new value.
     */
    public final MessageLite replaceValue(MessageLite value) {
        MessageLite origin = lazyValue;

        unknownFields = null;
        lazyBytes = null;
        lazyValue = value;

        return origin;
    }

    /**
     * Fast path without the lock once bytes exist.
     */
    public final ByteString getBytes() {
        if (lazyBytes != null)
            return lazyBytes;

        synchronized (this) {
            if (lazyBytes != null)
                return lazyBytes;

            // Computed once under the lock. A null value yields ByteString.EMPTY.
            lazyBytes = (lazyValue == null) ? ByteString.EMPTY : lazyValue.toByteString();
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
        MessageLiteOrBuilder a = lazyValue;
        MessageLiteOrBuilder b = e.lazyValue;

        // When only one side has a value, the other side is parsed with that value's default
        // instance as its type, and then the messages are compared.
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
        // A constant hash keeps equal instances hashing alike whichever form they hold, but every
        // instance lands in the same hash bucket.
        return 1;
    }
}
