package unnamed;

/** androidx's Pools.Pool as Glide's FactoryPools copy names it: takes an instance from the pool and gives one back. */
public interface ObjectPool<T> {
    T acquire();

    boolean release(T instance);
}
