package unnamed;

/**
 * Builder over a measurement data message.
 */
public final class DataBuilder extends MessageBuilder implements ReadableMessage {
    // The marker argument is not used; it only selects this constructor.
    public DataBuilder(BuilderMarker marker) {
        super(com.google.android.gms.internal.measurement.d.B());
    }
}
