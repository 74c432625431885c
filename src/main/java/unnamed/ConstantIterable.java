package unnamed;

/** Kotlin's EmptyIterable (internal there): an iterable with nothing in it. */
public final class ConstantIterable implements Iterable {
    @Override
    public java.util.Iterator iterator() {
        return new ConstantIterator();
    }
}
