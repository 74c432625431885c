/*
 * Holds a non-null source, failing at once on null, with cache, state and expiry fields that start
 * at null and 0.
 */
package unnamed;

import java.util.Objects;

public final class LazyValueHolder {

    public final ValueSource2 source;
    public Object cachedValue  = null;
    public int state  = 0;
    public long expiryNanos = 0;

    public LazyValueHolder(final ValueSource2 source) {
        this.source = Objects.requireNonNull(source);
    }
}
