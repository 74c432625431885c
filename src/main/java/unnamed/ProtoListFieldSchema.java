/*
 * Manages repeated-field lists stored directly in message objects at raw field offsets. getList
 * and mergeList obtain a writable list through mutableListAt. That method replaces an empty,
 * unmodifiable, string-collection or frozen proto list with a mutable one and writes it back to
 * the field. makeImmutable does the reverse: it freezes proto lists in place, or stores an
 * unmodifiable view. mergeList appends the source elements to the destination, or shares the
 * source list when the destination is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoListFieldSchema extends ProtoListSchema {

    /**
     * Runtime class of the lists returned by {@link Collections#unmodifiableList(List)}.
     */
    public static final Class<?> unmodifiableListClass = Collections.unmodifiableList(Collections.emptyList()).getClass();

    public ProtoListFieldSchema(SchemaInitMarker marker) {
        super(null);
    }

    @Override
    public final List getList(Object message, long offset) {
        // Ten is the extra capacity given to a replacement list when the field has to be made
        // writable.
        return mutableListAt(message, offset, 10);
    }


    @Override
    public final void makeImmutable(Object message, long offset) {
        List<?> list = (List<?>) UnsafeAccess.getObject(message, offset);
        final List<?> immutable;
        if (list instanceof ImmutableListMarker) {
            immutable = ((ImmutableListMarker) list).getUnmodifiableView();
        } else if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
            return;
        } else if (list instanceof ProtoListMarker && list instanceof ProtoList) {
            ProtoList protoList = (ProtoList) list;
            // Proto lists are frozen in place, so the field keeps the same object and needs no
            // write back.
            if (protoList.isModifiable()) {
                protoList.makeImmutable();
            }
            return;
        } else {
            immutable = Collections.unmodifiableList(list);
        }
        UnsafeAccess.putObject(message, offset, immutable);
    }

    @Override
    public final void mergeList(Object destination, Object source, long offset) {
        List sourceList = (List) UnsafeAccess.getObject(source, offset);
        List destinationList = mutableListAt(destination, offset, sourceList.size());

        int size = destinationList.size();
        int sourceSize = sourceList.size();
        // When the destination is empty, the source list object itself, not a copy, is stored in
        // the destination, so both messages then share it. For example, sizes 0 and 3 store the
        // source list, while sizes 2 and 3 give one destination list of 5.
        if (size > 0 && sourceSize > 0) {
            destinationList.addAll(sourceList);
        }
        List mergedList = size > 0 ? destinationList : sourceList;
        UnsafeAccess.putObject(destination, offset, mergedList);
    }

    @SuppressWarnings(value = {"unchecked"})
    public static <L> List<L> mutableListAt(Object message, long offset, int additionalCapacity) {
        List<L> list = (List<L>) UnsafeAccess.getObject(message, offset);
        // An empty list is replaced outright with just the requested capacity, since there are no
        // elements to copy.
        if (list.isEmpty()) {
            if (list instanceof ImmutableListMarker) {
                list = new ProtoArrayList(additionalCapacity);
            } else if ((list instanceof ProtoListMarker) && (list instanceof ProtoList)) {
                list = ((ProtoList) list).mutableCopyWithCapacity(additionalCapacity);
            } else {
                list = new ArrayList<>(additionalCapacity);
            }
            UnsafeAccess.putObject(message, offset, list);
        } else {
            // A non-empty read-only list is copied into room for its elements plus the extra
            // capacity, e.g. 4 elements and capacity 10 give room for 14.
            if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
                ArrayList<L> newList = new ArrayList<>(list.size() + additionalCapacity);
                newList.addAll(list);
                list = newList;
                UnsafeAccess.putObject(message, offset, list);
            } else if (list instanceof StringCollection) {
                ProtoArrayList newList = new ProtoArrayList(list.size() + additionalCapacity);
                newList.addAll(newList.size(), (StringCollection) list);
                list = newList;
                UnsafeAccess.putObject(message, offset, list);
            } else if ((list instanceof ProtoListMarker) && (list instanceof ProtoList)) {
                ProtoList mutableList = (ProtoList) list;
                // A proto list that is already modifiable is returned as is, as is any other list
                // type not matched above.
                if (!mutableList.isModifiable()) {
                    list = mutableList.mutableCopyWithCapacity(list.size() + additionalCapacity);
                    UnsafeAccess.putObject(message, offset, list);
                }
            }
        }
        return list;
    }
}
