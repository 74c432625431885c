package unnamed;

/** Measurement's shaded protobuf message builder (GeneratedMessageLite.Builder), with the members that {@code MeasurementBuilder} calls. */
public abstract class MeasurementMessageBuilder {
    protected Object message;

    protected MeasurementMessageBuilder(Object defaultInstance) { message = defaultInstance; }

    protected final void ensureMutable() {}
}
