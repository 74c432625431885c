package unnamed;

import java.util.AbstractMap;

/**
 * Builds a value from its initial text and its key flag (what KeyedValue calls).
 */
public final class ValueUtils {
    public static Object create(String init, boolean key) {
        return new AbstractMap.SimpleImmutableEntry<>(init, key);
    }
}
