package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** Entry set based on a map. */
public class MapEntrySet extends AbstractSet {

  /**
   * Creates an entry set based on the specified map.
   *
   * @param map the underlying map for the entry set.
   */
  public MapEntrySet(SortedKeyMap map) {
    super();
    this.map = map;
  }

  @Override
  public boolean add(Object object) {
    Map.Entry entry = (Map.Entry<?, ?>) object;

    if (!contains(entry)) {
      // Keys must be Comparable; adding an existing key with a different value replaces it.
      map.insert((Comparable) entry.getKey(), entry.getValue());
      return true;
    }
    return false;
  }

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public boolean contains(Object object) {
    Map.Entry entry = (Map.Entry) object;
    Object v1, v2;

    v1 = map.get(entry.getKey());
    v2 = entry.getValue();

    // Compares by identity first so a null value matches a null value; a missing key also matches
    // a null value.
    return v1 == v2 || (v1 != null && v1.equals(v2));
  }

  @Override
  public Iterator iterator() {
    return new EntryIterator(map);
  }

  @Override
  public boolean remove(Object object) {
    Map.Entry entry = (Map.Entry<?,?>) object;

    if (contains(entry)) {
      // Removes only when the stored value equals the entry's value.
      map.remove(entry.getKey());
      return true;
    }
    return false;
  }

  @Override
  public int size() {
    return map.size();
  }

  /** The map associated with this entry set. */
  public final SortedKeyMap map;
}
