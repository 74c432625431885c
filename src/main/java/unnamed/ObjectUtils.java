/*
 * Static null-safe equality, hashing and null checks built on java.util.Objects; checkNotNull
 * throws a NullPointerException carrying the caller's message.
 */
package unnamed;

import java.util.Objects;

public class ObjectUtils {

    public static class ObjectsHelper {
        public static boolean equal(Object obj, Object other) {
            return Objects.equals(obj, other);
        }

        /**
         * Hashes the array element by element, as Arrays.hashCode does; a call with no arguments
         * gives 1.
         */
        public static int hash(Object... values) {
            return Objects.hash(values);
        }
    }

    public static boolean equal(Object obj, Object other) {
        return ObjectsHelper.equal(obj, other);
    }

    public static int hash(Object... values) {
        // values is forwarded as the same array, not nested inside a new one, so the hash matches
        // a direct call.
        return ObjectsHelper.hash(values);
    }

    public static <T> T requireNonNull(T value) {
        return Objects.requireNonNull(value);
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value != null) {
            return value;
        }
        throw new NullPointerException(message);
    }
}
