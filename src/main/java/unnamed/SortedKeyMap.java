package unnamed;

import java.util.TreeMap;

/** The map behind {@link MapEntrySet} (protobuf-lite's package-private SmallSortedMap), sorted by key. */
public class SortedKeyMap extends TreeMap {
    public Object insert(Comparable key, Object value) {
        return put(key, value);
    }
}
