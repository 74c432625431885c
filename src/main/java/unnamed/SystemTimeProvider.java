/*
 * Wall-clock TimeProvider2 backed by System.currentTimeMillis, with one lazily created shared
 * instance.
 */
package unnamed;

public class SystemTimeProvider implements TimeProvider2 {
    public static SystemTimeProvider instance;

    public static SystemTimeProvider getInstance() {
        // The first call creates the instance; later calls return the same one.
        if (instance == null) {
            instance = new SystemTimeProvider();
        }

        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
