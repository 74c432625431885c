package unnamed;

/** androidx's Pools.SynchronizedPool of a bounded size, as an ObjectPool. */
public final class BoundedPoolStore<T> extends androidx.core.util.Pools.SynchronizedPool<T> implements ObjectPool<T> {
    public BoundedPoolStore(int maxPoolSize) {
        super(maxPoolSize);
    }
}
