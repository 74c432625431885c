/*
 * Read-only iterator over a StringCollection's items. It wraps the iterator returned by
 * StringCollection.getItems, casts each element to String, and refuses remove so the collection
 * cannot be changed through it.
 */
package unnamed;

import java.util.Iterator;

public final class StringIterator implements Iterator {
    public final StringCollection owner;
    public final Iterator iterator;

    public StringIterator(StringCollection collection) {
        owner = collection;
        iterator = StringCollection.getItems(collection).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        // An element that is not a String fails here with ClassCastException.
        return (String) this.iterator.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
