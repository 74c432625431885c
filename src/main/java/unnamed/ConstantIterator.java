package unnamed;

/** Kotlin's EmptyIterator (internal there): an iterator with nothing in it. */
public final class ConstantIterator implements java.util.Iterator {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new java.util.NoSuchElementException();
    }
}
