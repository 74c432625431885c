package unnamed;

/** What firebase-perf's metric messages read as (protobuf's MessageLiteOrBuilder), as {@code NetworkMetricHolder} extends it; no member is called. */
public interface ProtoMessageView {
}
