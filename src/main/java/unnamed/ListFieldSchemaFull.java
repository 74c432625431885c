/*
 * Freezes and merges list-typed fields that sit at raw offsets inside message objects, reading and
 * writing them through UnsafeMemory. A list counts as unmodifiable when its class is assignable to
 * that of Collections.unmodifiableList over an empty list. Lazy string lists are handled through
 * their own view and array types.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldSchemaFull extends BaseFieldSchema {
  public static final Class<?> unmodifiableListClass =
      Collections.unmodifiableList(Collections.emptyList()).getClass();

  public ListFieldSchemaFull() {
    super(null);
  }

  @Override
  public final void makeImmutableAt(Object message, long offset) {
    List<?> list = (List<?>) UnsafeMemory.getObject(message, offset);
    List<?> immutableList;
    if (list instanceof LazyStringList) {
      immutableList = ((LazyStringList) list).getUnmodifiableView();
    } else if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
      return;
    } else {
      immutableList = Collections.unmodifiableList(list);
    }
    UnsafeMemory.putObject(message, offset, immutableList);
  }

  @SuppressWarnings("unchecked")
  public static <E> List<E> getList(Object message, long offset) {
    return (List<E>) UnsafeMemory.getObject(message, offset);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final <L> void mergeListAt(Object msg, Object otherMsg, long offset) {
    List<L> other = getList(otherMsg, offset);
    int size = other.size();

    List<L> mine = getList(msg, offset);
    if (mine.isEmpty()) {
      if (mine instanceof LazyStringList) {
        mine = (List<L>) new LazyStringArrayList(size);
      } else {
        mine = new ArrayList<>(size);
      }
      UnsafeMemory.putObject(msg, offset, mine);
    } else if (unmodifiableListClass.isAssignableFrom(mine.getClass())) {
      ArrayList<L> newList = new ArrayList<>(mine.size() + size);
      newList.addAll(mine);
      mine = newList;
      UnsafeMemory.putObject(msg, offset, mine);
    } else if (mine instanceof UnmodifiableLazyStringList) {
      LazyStringArrayList newList =
          new LazyStringArrayList(mine.size() + size);
      newList.addAll((UnmodifiableLazyStringList) mine);
      mine = (List<L>) newList;
      UnsafeMemory.putObject(msg, offset, mine);
    }

    int myListSize = mine.size();
    int otherListSize = other.size();
    if (myListSize > 0 && otherListSize > 0) {
      mine.addAll(other);
    }

    List<L> mergedList = (myListSize > 0) ? mine : other;
    UnsafeMemory.putObject(msg, offset, mergedList);
  }
}
