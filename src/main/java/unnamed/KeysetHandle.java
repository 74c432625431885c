package unnamed;

import java.util.List;

/** A keyset's primitives as the wrappers here read them (Tink's PrimitiveSet): its keys in groups. */
public interface KeysetHandle {
    List<List<KeyEntry>> getKeyEntries();
}
