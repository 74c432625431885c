/*
 * Abstract contract for storing values, fetching results by key and accepting stream states.
 */
package unnamed;

public abstract class DataAccessor {
    public abstract void store(Object value);

    public abstract Result fetch(Object key);

    public abstract boolean accept(StreamState state);
}
