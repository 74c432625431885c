package unnamed;

/** What a measurement message builder reads (protobuf's MessageLiteOrBuilder); no member is called. */
public interface MeasurementMessageView {
}
