/*
 * A builder around an s message that starts empty from s.C(). addItem builds an EventItemBuilder
 * and appends the result through s.F; getItem reads an item back by position. Both constructors
 * start from the same fresh message.
 */
package unnamed;

public final class MeasurementBuilder extends MeasurementMessageBuilder implements MeasurementMessageView {
    public MeasurementBuilder() {
        super(com.google.android.gms.internal.measurement.s.C());
    }

    public final MeasurementBuilder addItem(EventItemBuilder itemBuilder) {
        // The inherited check must run before the message is changed in place.
        ensureMutable();
        com.google.android.gms.internal.measurement.s.F((com.google.android.gms.internal.measurement.s) message,
                (com.google.android.gms.internal.measurement.t) itemBuilder.build());
        return this;
    }

    public final com.google.android.gms.internal.measurement.t getItem(int i) {
        // Returns the item at the given index; an index outside the list fails
        // here.
        return ((com.google.android.gms.internal.measurement.s) message).D(i);
    }

    public MeasurementBuilder(BuilderToken token) {
        super(com.google.android.gms.internal.measurement.s.C());
    }
}
