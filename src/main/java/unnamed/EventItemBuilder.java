package unnamed;

/** The builder of an item message that {@code MeasurementBuilder} adds: {@code build()} gives the item. */
public final class EventItemBuilder {
    public Object build() { return new com.google.android.gms.internal.measurement.t(); }
}
