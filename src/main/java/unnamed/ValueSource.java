/*
 * Obtains values through a caller-given supplier; the static getValue returns 0.
 */
package unnamed;

public interface ValueSource {
    <T> T fetchValue(ValueSupplier<T> supplier);

    static long getValue() { return 0L; }

    interface ValueSupplier<T> {
        T supply();
    }
}
