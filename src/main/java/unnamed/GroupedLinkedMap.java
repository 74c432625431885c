/*
 * Pools values in groups by key, keeping the groups in a circular doubly linked list behind a
 * sentinel head. get moves its key's group to the front and pops one value from it. put appends to
 * an existing group, or adds a new group at the tail. removeLast drains values starting at the
 * tail, dropping any group it finds empty, so groups read least recently are emptied first. Keys
 * are poolable: when a lookup finds an existing group, or a group is dropped, the key instance no
 * longer needed is offered back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * Sentinel with a null key; in an empty map it links to itself, and every traversal stops on
     * reaching it again.
     */
    public final LinkedEntry<K, V> head = new LinkedEntry();
    public final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap();

    public void put(K k, V v) {
        LinkedEntry<K, V> linkedEntry = (LinkedEntry) this.keyToEntry.get(k);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry(k);
            makeTail(linkedEntry);
            this.keyToEntry.put(k, linkedEntry);
        } else {
            // The map keeps the first key instance, so the equal key passed in here is offered
            // back.
            k.offer();
        }
        linkedEntry.add(v);
    }

    public V get(K k) {
        LinkedEntry<K, V> linkedEntry = (LinkedEntry) this.keyToEntry.get(k);
        if (linkedEntry == null) {
            // An unseen key still gets an empty group placed at the front, so a later put with
            // that key lands there, and this call returns null.
            linkedEntry = new LinkedEntry(k);
            this.keyToEntry.put(k, linkedEntry);
        } else {
            k.offer();
        }
        makeHead(linkedEntry);
        return linkedEntry.pop();
    }

    public V removeLast() {
        // Walks from the tail toward the head. A group that yields nothing is unlinked, removed
        // from the map and has its key offered, and the walk moves on to the next group.
        for (LinkedEntry<K, V> linkedEntry = this.head.prev; !linkedEntry.equals(this.head); linkedEntry = linkedEntry.prev) {
            V pop = linkedEntry.pop();
            if (pop != null) {
                return pop;
            }
            removeEntry(linkedEntry);
            this.keyToEntry.remove(linkedEntry.key);
            linkedEntry.key.offer();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("GroupedLinkedMap( ");
        boolean hasEntries = false;
        for (LinkedEntry linkedEntry = this.head.next; !linkedEntry.equals(this.head); linkedEntry = linkedEntry.next) {
            hasEntries = true;
            stringBuilder.append('{');
            stringBuilder.append(linkedEntry.key);
            stringBuilder.append(':');
            stringBuilder.append(linkedEntry.size());
            stringBuilder.append("}, ");
        }
        if (hasEntries) {
            // Strips the trailing ", " left after the last entry.
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }
        stringBuilder.append(" )");
        return stringBuilder.toString();
    }

    public final void makeHead(LinkedEntry<K, V> linkedEntry) {
        // Unlinking is harmless for a new entry, whose prev and next both point to itself.
        removeEntry(linkedEntry);
        linkedEntry.prev = this.head;
        linkedEntry.next = this.head.next;
        insertEntry(linkedEntry);
    }

    public final void makeTail(LinkedEntry<K, V> linkedEntry) {
        removeEntry(linkedEntry);
        linkedEntry.prev = this.head.prev;
        linkedEntry.next = this.head;
        insertEntry(linkedEntry);
    }

    /**
     * Leaves the entry's own links pointing at its old neighbours; makeHead and makeTail reset
     * them before reinserting.
     */
    public static <K, V> void removeEntry(LinkedEntry<K, V> linkedEntry) {
        LinkedEntry previous = linkedEntry.prev;
        previous.next = linkedEntry.next;
        linkedEntry.next.prev = previous;
    }

    public static <K, V> void insertEntry(LinkedEntry<K, V> linkedEntry) {
        linkedEntry.next.prev = linkedEntry;
        linkedEntry.prev.next = linkedEntry;
    }

    public static class LinkedEntry<K, V> {
        public final K key;
        public LinkedEntry<K, V> next;
        public LinkedEntry<K, V> prev;
        public List<V> values;

        public LinkedEntry() {
            this(null);
        }

        public LinkedEntry(K k) {
            this.prev = this;
            this.next = this;
            this.key = k;
        }

        public void add(V v) {
            if (this.values == null) {
                this.values = new ArrayList();
            }
            this.values.add(v);
        }

        public V pop() {
            int size = size();
            // Takes from the end of the list, so within a group values come out last in, first
            // out; an empty group returns null.
            return size > 0 ? this.values.remove(size - 1) : null;
        }

        public int size() {
            if (this.values != null) {
                return this.values.size();
            }
            return 0;
        }
    }
}
