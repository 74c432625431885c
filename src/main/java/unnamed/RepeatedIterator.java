/*
 * Walks an IndexedSequence by position, calling size() on each check so it sees the sequence's
 * current length; next throws NoSuchElementException once the index reaches the end.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RepeatedIterator implements Iterator {
  public final IndexedSequence source;
  public int index;

  public RepeatedIterator(IndexedSequence source) {
    this.source = source;
    index = 0;
  }

  @Override
  public final boolean hasNext() {
    return index < source.size();
  }

  @Override
  public final Object next() {
    if (index >= source.size()) {
      throw new NoSuchElementException("Out of bounds index: " + index);
    }
    // Post-increment returns the element at the old index and then advances, so the first call
    // reads index 0.
    return source.elementAt(index++);
  }
}
