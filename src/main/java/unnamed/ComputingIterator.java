package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Guava's AbstractIterator as SplitIterator extends it: an iterator whose next element computeNext works out, until it calls endOfData. */
public abstract class ComputingIterator implements Iterator<Object> {
    public boolean done;
    public boolean ready;
    public Object next;

    public abstract Object computeNext();

    public final Object endOfData() {
        done = true;
        return null;
    }

    @Override
    public final boolean hasNext() {
        if (!ready && !done) {
            next = computeNext();
            ready = !done;
        }
        return ready;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ready = false;
        return next;
    }
}
