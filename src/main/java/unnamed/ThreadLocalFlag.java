/*
 * Per-thread value that starts as Boolean false in each thread until it is set.
 */
package unnamed;

public final class ThreadLocalFlag extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return Boolean.valueOf(false);
    }
}
