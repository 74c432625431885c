package unnamed;

/** The field reader and writer that {@code UnknownFieldSchema} hands on (protobuf's Reader and Writer, package-private there); no member is called. */
public interface FieldWriter {
}
