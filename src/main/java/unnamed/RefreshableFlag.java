/*
 * Resolves a named flag value. An explicit override wins; otherwise the default is used while
 * FlagCache.store is null, and otherwise a value is read from the flag's supplier. On the main
 * thread it returns only the last refreshed value held for this flag. On a worker thread it first
 * refreshes every flag listed by ConfigValues.getFlags under the shared class lock, then reads its
 * own supplier directly. A failing or missing supplier falls back to the default.
 */
package unnamed;

import java.util.List;

public final class RefreshableFlag {
    public static final Object sLock = new Object();
    public final Object lock = new Object();

    public volatile Object cachedValue = null;

    /**
     * Holds the last value stored by a worker-thread refresh, which main-thread calls read. Null
     * means the default is used.
     */
    public volatile Object refreshedValue = null;

    public final String name;
    public final Object defaultValue;
    public final Object extra;
    public final Supplier source;

    public RefreshableFlag(String str, Object obj, Object obj2, Supplier supplier, FlagOptions options) {
        this.name = str;
        this.defaultValue = obj;
        this.extra = obj2;
        this.source = supplier;
    }

    public final Object resolveValue(Object obj) {
        // acquire and release the instance lock before reading
        synchronized (this.lock) {
        }
        if (obj != null) {
            return obj;
        }
        if (FlagCache.store == null) {
            return this.defaultValue;
        }

        synchronized (sLock) {
            // The main thread never refreshes: it returns refreshedValue or the default. A
            // refreshed value therefore appears only after some worker-thread call has run.
            if (ThreadUtils.isMainThread()) {
                if (this.refreshedValue == null) {
                    return defaultValue;
                }
                return this.refreshedValue;
            }
        }

        try {
            for (RefreshableFlag ref : (List<RefreshableFlag>) ConfigValues.getFlags()) {
                if (ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }

                Object value = null;
                try {
                    // A flag with no supplier, or whose supplier throws IllegalStateException, is
                    // stored as null, which main-thread calls turn into its default.
                    if (ref.source != null) {
                        value = ref.source.get();
                    }
                } catch (IllegalStateException e) {
                    // no-op
                }
                synchronized (sLock) {
                    ref.refreshedValue = value;
                }
            }
        } catch (SecurityException e) {
            // no-op
        }

        if (source == null) {
            return defaultValue;
        }

        try {
            return source.get();
        } catch (SecurityException | IllegalStateException e) {
            return defaultValue;
        }
    }

    public final String getName() {
        return this.name;
    }
}
