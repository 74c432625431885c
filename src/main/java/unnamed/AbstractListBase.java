package unnamed;

import java.util.AbstractList;

/** Base of {@link ArrayBackedList} (protobuf-lite's package-private AbstractProtobufList): a list that can be frozen. */
public abstract class AbstractListBase<E> extends AbstractList<E> implements CopyableList {
    public boolean isMutable = true;

    public final void makeImmutable() {
        isMutable = false;
    }

    public final void checkMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
