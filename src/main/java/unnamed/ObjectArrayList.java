/*
 * Growable list of objects backed by an array, where the first size slots of array hold the
 * elements. Each mutator calls ensureMutable first and increments modCount. When the array is full
 * it grows to length * 3 / 2 + 1. The shared EMPTY instance is made immutable as soon as it is
 * created.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends AbstractCopyableList implements RandomAccess {
  public static final ObjectArrayList EMPTY;
  /**
   * Backing storage; only indices below size belong to the list, and its length is the capacity.
   */
  public Object[] array;
  public int size;

  static {
    ObjectArrayList objectArrayList = new ObjectArrayList(new Object[0], 0);
    EMPTY = objectArrayList;
    objectArrayList.makeImmutable();
  }

  public static ObjectArrayList emptyList() {
    return EMPTY;
  }

  @Override
  public final void add(int index, Object element) {
    ensureMutable();
    if (index >= 0) {
      int currentLength = size;
      if (index <= currentLength) {
        Object[] currentArray = array;
        if (currentLength < currentArray.length) {
          // There is spare room, so the tail shifts one place right to open a slot at index; an
          // index equal to size appends without moving anything.
          System.arraycopy(currentArray, index, currentArray, index + 1, currentLength - index);
        } else {

          // The array is full, so it grows and the elements are copied around the new gap; a
          // length of 4 becomes 7, and a length of 0 becomes 1.
          Object[] newArray = new Object[((currentLength * 3) / 2) + 1];
          System.arraycopy(currentArray, 0, newArray, 0, index);
          System.arraycopy(array, index, newArray, index + 1, size - index);
          array = newArray;
        }

        array[index] = element;
        size++;
        modCount++;
        return;
      }
    }
    throw new IndexOutOfBoundsException(makeIndexMessage(index));
  }

  @Override
  public final CopyableList mutableCopyWithCapacity(int newCapacity) {
    // The copy must fit every current element; Arrays.copyOf fills the extra capacity with nulls.
    if (newCapacity < size) {
      throw new IllegalArgumentException();
    }
    Object[] newArray = Arrays.copyOf(array, newCapacity);
    return new ObjectArrayList(newArray, size);
  }

  @Override
  public final Object get(int i) {
    checkIndex(i);
    return array[i];
  }

  public final String makeIndexMessage(int index) {
    return "Index:" + index + ", Size:" + this.size;
  }

  public final void checkIndex(int i) {
    if (i < 0 || i >= size) {
      throw new IndexOutOfBoundsException(makeIndexMessage(i));
    }
  }

  @Override
  public final Object remove(int index) {
    ensureMutable();
    checkIndex(index);
    Object[] currentArray = array;
    Object removed = currentArray[index];

    int currentLength = size;
    // Removing the last element needs no shift, so only size drops.
    if (index < currentLength - 1) {
      System.arraycopy(currentArray, index + 1, currentArray, index, currentLength - index - 1);
    }
    size--;
    modCount++;
    return removed;
  }

  @Override
  public final Object set(int index, Object element) {
    ensureMutable();
    checkIndex(index);
    Object[] currentArray = array;
    Object previous = currentArray[index];
    currentArray[index] = element;
    modCount++;
    return previous;
  }

  @Override
  public final int size() {
    return size;
  }

  @Override
  public final boolean add(Object element) {
    ensureMutable();
    int currentLength = size;
    Object[] currentArray = array;
    if (currentLength == currentArray.length) {
      // Uses the same growth rule as the indexed add, for example 10 slots become 16.
      array = Arrays.copyOf(currentArray, ((currentLength * 3) / 2) + 1);
    }
    Object[] newArray = array;
    int index = size;
    size = index + 1;
    newArray[index] = element;
    modCount++;
    return true;
  }

  /**
   * Keeps the given array itself as storage; i must be between 0 and the array's length.
   */
  public ObjectArrayList(Object[] objects, int i) {
    array = objects;
    size = i;
  }
}
