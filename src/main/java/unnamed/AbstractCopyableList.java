package unnamed;

import java.util.AbstractList;

/** Base of {@link ObjectArrayList} (protobuf-lite's package-private AbstractProtobufList): a list that can be frozen. */
public abstract class AbstractCopyableList extends AbstractList implements CopyableList {
    public boolean isMutable = true;

    public final void makeImmutable() {
        isMutable = false;
    }

    public final void ensureMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
