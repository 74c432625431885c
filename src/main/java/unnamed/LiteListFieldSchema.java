/*
 * Field schema that accesses ProtobufList fields by raw offset through UnsafeUtil, either freezing
 * them or merging one message's list into another's.
 */
package unnamed;

public final class LiteListFieldSchema extends FieldSchema2 {
    public LiteListFieldSchema() {
        super(null);
    }

    public static <E> ProtobufList<E> getListAt(Object o, long j) {
        return (ProtobufList) UnsafeUtil.getObject(o, j);
    }

    @Override
    public final void makeImmutable(Object o, long j) {
        ((ProtobufList) getListAt(o, j)).makeImmutable();
    }

    @Override
    public final <E> void mergeLists(Object obj, Object obj2, long j) {
        ProtobufList listAt = getListAt(obj, j);
        ProtobufList listAt2 = getListAt(obj2, j);
        int size = listAt.size();
        int size2 = listAt2.size();
        // Example: with a target of 2 items and a source of 3, an immutable target is copied with
        // capacity 5, gains the 3, and is stored; an empty target stores the source list itself.
        if (size > 0 && size2 > 0) {
            if (!listAt.isMutable()) {
                listAt = listAt.mutableCopyWithCapacity(size + size2);
            }
            listAt.addAll(listAt2);
        }
        if (size > 0) {
            listAt2 = listAt;
        }
        UnsafeUtil.putObject(obj, j, listAt2);
    }

    public LiteListFieldSchema(SchemaToken token) {
        this();
    }
}
