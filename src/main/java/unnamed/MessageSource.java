package unnamed;

/** What a protobuf message builder reads, as {@code RemindRequestBuilder} names it; no member is called. */
public interface MessageSource {
}
