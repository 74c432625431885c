/*
 * Keyed set of Glide cache options whose values feed a cache-key digest. get falls back to the
 * option's own default when no value is set, and updateDigest walks every entry, letting each key
 * write itself and its value into the MessageDigest. equals and hashCode delegate to the map, so
 * two Options with the same entries compare equal.
 */
package unnamed;

import java.security.MessageDigest;

public final class Options implements InstallIdentifier {
    public final androidx.collection.ArrayMap<CacheOption<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();

    public static <T> void updateWith(CacheOption<T> key, Object o, MessageDigest md) {
        // The unchecked cast relies on put having stored a value of the key's own type T.
        key.update((T) o, md);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Entries are visited in the array map's index order, so equal option sets produce the
        // same digest.
        for (int i = 0; i < values.size(); i++)
            updateWith(values.keyAt(i), values.valueAt(i), messageDigest);
    }

    public <T> T get(CacheOption<T> option) {
        return values.containsKey(option)
                ? (T) values.get(option)
                : option.getValue();
    }

    public void putAll(Options options) {
        // The cast selects SimpleArrayMap.putAll, copying every entry of the other options and
        // overwriting values for keys present in both.
        values.putAll((androidx.collection.SimpleArrayMap<CacheOption<?>, Object>) options.values);
    }

    public Options remove(CacheOption<?> option) {
        values.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }

        return false;
    }

    public <T> Options put(CacheOption<T> option, T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + values + '}';
    }
}
