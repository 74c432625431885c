/*
 * Adapts the array-backed SimpleArrayMap to the java.util.Map interface. Its key, value and entry
 * views are served by one MapCollections adapter, which reads the inherited mArray and mSize and
 * sends changes back through put, removeAt, setValueAt and clear. Keys sit at even slots and
 * values at odd slots, so each view and the map itself see the same storage.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Stays null until the first getCollections call and is then reused, so entrySet, keySet and
     * values share one adapter.
     */
    public MapCollections<K, V> collections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }

    /**
     * Builds the anonymous adapter only on the first call. Later calls return the cached instance.
     */
    public final MapCollections<K, V> getCollections() {
        if (this.collections == null) {
            this.collections = new MapCollections<K, V>() {
                // Offset 0 selects the key and offset 1 the value. For example, index 2 with
                // offset 1 reads mArray[5].
                @Override
                public Object colGetEntry(int index, int offset) {
                    // keys and values are stored interleaved: key at 2*index, value at 2*index+1
                    return ArrayMap.this.mArray[(index << 1) + offset];
                }

                @Override
                public Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                public int colGetSize() {
                    return ArrayMap.this.mSize;
                }

                @Override
                public int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                public int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public void colPut(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                @Override
                public void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public V colSetValue(int index, V v) {
                    return ArrayMap.this.setValueAt(index, v);
                }

                @Override
                public void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return this.collections;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves room for all incoming entries in one step before the loop, for example 3
        // existing plus 4 new gives capacity for 7. Keys already present are overwritten by put,
        // so the final size can be smaller than the reserved room.
        ensureCapacity(this.mSize + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Removes every key of this map found in the collection, using the shared MapCollections
     * helper.
     */
    public boolean removeAll(Collection<?> collection) {
        return MapCollections.removeAllHelper(this, collection);
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }
}
