/*
 * Walks a SortedKeyMap's entries by passing every call to one iterator taken from the map's entry
 * set when it is built. The order and the removal rules are therefore those of that underlying
 * iterator.
 */
package unnamed;

import java.util.Iterator;

/** The iterator of {@link MapEntrySet} over its map's entries. */
public final class EntryIterator implements Iterator {
    private final Iterator entries;

    public EntryIterator(SortedKeyMap map) {
        this.entries = map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return entries.next();
    }

    @Override
    public void remove() {
        // remove goes straight to the underlying iterator, so its rules, such as being called once
        // after next, are that iterator's.
        entries.remove();
    }
}
