/*
 * Builds object pools that layer a factory and a resetter over a backing ObjectPool store.
 * SimpleFactoryPool.acquire takes an object from the store, creates one when the store returns
 * null, and marks Poolable objects as not recycled. release marks them recycled, resets them, then
 * offers them back to the store and returns the store's answer. List pools use a BoundedPoolStore
 * and clear lists on release, while Poolable pools skip resetting.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * Ignores its argument, which is why noOpResetter can cast this one instance to any element
     * type.
     */
    public static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {

        @Override
        public void reset(Object object) {
        }
    };

    public static <T extends Poolable> ObjectPool<T> createBoundedPool(int maxSize, Factory<T> factory) {
        return FactoryPools.wrap(new BoundedPoolStore<T>(maxSize), factory);
    }

    public static <T> ObjectPool<List<T>> createDefaultListPool() {
        // The default capacity of 20 is passed on as the BoundedPoolStore size.
        return FactoryPools.createListPool(20);
    }

    public static <T> ObjectPool<List<T>> createListPool(int maxSize) {
        return FactoryPools.newPool(new BoundedPoolStore<List<T>>(maxSize), new Factory<List<T>>(){

            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>(){

            @Override
            public void reset(List<T> list) {
                list.clear();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NOOP_RESETTER;
    }

    public static <T> ObjectPool<T> newPool(ObjectPool<T> objectPool, Factory<T> factory, Resetter<T> resetter) {
        return new SimpleFactoryPool<T>(objectPool, factory, resetter);
    }

    public static <T extends Poolable> ObjectPool<T> wrap(ObjectPool<T> objectPool, Factory<T> factory) {
        return FactoryPools.newPool(objectPool, factory, FactoryPools.noOpResetter());
    }

    public static interface Factory<T> {
        public T create();
    }

    public static final class SimpleFactoryPool<T>
    implements ObjectPool<T> {
        public final Factory<T> factory;
        public final ObjectPool<T> pool;
        public final Resetter<T> resetter;

        public SimpleFactoryPool(ObjectPool<T> objectPool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = objectPool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T t = this.pool.acquire();
            // A null from the store means nothing is pooled, so a fresh object is built instead of
            // failing.
            if (t == null) {
                t = this.factory.create();
                // Level 2 is Log.VERBOSE, so this branch runs only when verbose logging is enabled
                // for the FactoryPools tag.
                if (Log.isLoggable("FactoryPools", 2)) {
                    String string = String.valueOf(t.getClass());
                    new StringBuilder(27 + string.length()).append("Created new ").append(string);
                }
            }
            if (t instanceof Poolable) {
                ((Poolable)t).getStateVerifier().setRecycled(false);
            }
            return t;
        }

        @Override
        public boolean release(T t) {
            if (t instanceof Poolable) {
                ((Poolable)t).getStateVerifier().setRecycled(true);
            }
            // The reset happens before the store decides, so an object the store rejects with
            // false has still been reset.
            this.resetter.reset(t);
            return this.pool.release(t);
        }
    }

    public static interface Poolable {
        public StateVerifier getStateVerifier();
    }

    public static interface Resetter<T> {
        public void reset(T object);
    }

}
