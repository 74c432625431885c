package unnamed;

/** What a protobuf message builder is ({@link AbstractMessageBuilder}: protobuf's MessageLite.Builder). */
public interface MessageBuilder {
}
