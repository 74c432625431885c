/*
 * position indexes the map's array entries and keeps counting past them while entries come from
 * the overflow iterator. remove() uses position to tell which side the last entry came from. After
 * deleting an array entry it steps position back, so the entry that shifted into that slot is
 * returned next.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Iterator over a {@link SortedArrayMap}: the array entries first, then the overflow entries. */
public final class SmallSortedMapIterator implements Iterator {

    public int position;
    public boolean canRemove;
    public Iterator overflowIterator;
    public final SortedArrayMap map;

    public SmallSortedMapIterator(SortedArrayMap map) {
        this.map = map;
        // Starts at -1 so that the first next() lands on index 0.
        position = -1;
    }

    public SmallSortedMapIterator(SortedArrayMap map, IteratorAccessMarker marker) {
        this(map);
    }

    public final Iterator getOverflowIterator() {
        // created lazily on first use
        if (overflowIterator == null) {
            overflowIterator = SortedArrayMap.getOverflowEntries(map).entrySet().iterator();
        }
        return overflowIterator;
    }

    @Override
    public final boolean hasNext() {
        // The overflow map is checked for emptiness first, so a map with no overflow never creates
        // the overflow iterator just to answer hasNext.
        return (position + 1) < SortedArrayMap.getEntryList(map).size() || (!SortedArrayMap.getOverflowEntries(map).isEmpty() && getOverflowIterator().hasNext());
    }

    @Override
    public final Object next() {
        canRemove = true;
        // Once position passes the array size, each call takes the next entry from the overflow
        // iterator.
        return (Map.Entry) (++position < (SortedArrayMap.getEntryList(map).size()) ? SortedArrayMap.getEntryList(map).get(position) : getOverflowIterator().next());
    }

    @Override
    public final void remove() {
        // canRemove is cleared after each removal, so two remove() calls in a row throw.
        if (!canRemove) {
            throw new IllegalStateException("remove() was called before next()");
        }

        canRemove = false;

        SortedArrayMap.checkMutable(map);

        if (position < SortedArrayMap.getEntryList(map).size()) {
            // The post-decrement means removing index 2 leaves position at 1, so the next call to
            // next() returns the entry that moved down into index 2.
            SortedArrayMap.removeEntryAt(map, position--);
        } else {
            getOverflowIterator().remove();
        }
    }

}
