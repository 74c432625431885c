/*
 * Null-safe equality: identical references or two nulls are equal; otherwise a.equals(b) decides.
 */
package unnamed;

public final class EqualityUtil {
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
