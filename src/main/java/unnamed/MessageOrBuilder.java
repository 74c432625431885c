package unnamed;

/** What a protobuf message builder reads (protobuf's MessageLiteOrBuilder); no member is called. */
public interface MessageOrBuilder {
}
