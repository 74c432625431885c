/*
 * Adapts a java.util.List to the AbstractListBase contract. Reads go straight to the wrapped list,
 * and each mutator first calls checkMutable, then delegates, then increments modCount. One shared
 * empty instance is frozen when the class loads, and mutableCopyWithCapacity returns a new
 * ArrayList-backed copy that leaves the source untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ArrayBackedList<E> extends AbstractListBase<E> {

  public static final ArrayBackedList<Object> empty = new ArrayBackedList<Object>();

  // The shared empty instance must never be modified.
  static {
    empty.makeImmutable();
  }

  public final List<E> list;

  public ArrayBackedList() {
    this(new ArrayList<E>(10));
  }

  /**
   * One shared instance serves every element type through an unchecked cast.
   */
  @SuppressWarnings("unchecked") public static <E> ArrayBackedList<E> emptyList() {
    return (ArrayBackedList<E>) empty;
  }

  @Override public final void add(int index, E element) {
    checkMutable();
    list.add(index, element);
    modCount++;
  }

  @Override public final E get(int index) { return list.get(index); }

  @Override public final E remove(int index) {
    checkMutable();
    E removed = list.remove(index);
    modCount++;
    return removed;
  }

  @Override public final E set(int index, E element) {
    checkMutable();
    E previous = list.set(index, element);
    modCount++;
    return previous;
  }

  @Override public final int size() { return list.size(); }

  @Override public final CopyableList mutableCopyWithCapacity(int capacity) {
    // The copy must hold every element, so a list of size 3 with capacity 2 throws.
    if (capacity < size()) {
      throw new IllegalArgumentException();
    }
    List<E> newList = new ArrayList<E>(capacity);
    newList.addAll(list);
    return new ArrayBackedList<E>(newList);
  }

  public ArrayBackedList(List<E> list) {
    this.list = list;
  }
}
