package unnamed;

/** A list that gives a mutable copy of itself (protobuf-lite's Internal.ProtobufList, as its copies here name it). */
public interface CopyableList {
    CopyableList mutableCopyWithCapacity(int capacity);
}
