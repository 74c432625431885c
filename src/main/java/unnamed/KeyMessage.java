package unnamed;

/** A Tink key as a protobuf message, which the key factories here ({@link PrimitiveFactory}, ...) make primitives of. */
public interface KeyMessage {
}
