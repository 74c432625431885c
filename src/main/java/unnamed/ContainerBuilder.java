/*
 * Mutable builder around a message instance that is created at construction. Getters read straight
 * from the wrapped instance. Each setter first calls ensureMutable, then builds the given
 * ItemBuilder or EntryBuilder and stores the built value at index i, returning this for chaining.
 */
package unnamed;

public final class ContainerBuilder extends MessageBuilder implements ReadableMessage {
    public ContainerBuilder() {
        super(com.google.android.gms.internal.measurement.a.E());
    }

    public final int getCount() {
        return ((com.google.android.gms.internal.measurement.a) this.instance).C();
    }

    public final int getSize() {
        return ((com.google.android.gms.internal.measurement.a) this.instance).D();
    }

    /**
     * Builds itemBuilder at call time and writes the result into slot i; the cast throws
     * ClassCastException if the built value is not of the expected message type.
     */
    public final ContainerBuilder setItem(int i, ItemBuilder itemBuilder) {
        ensureMutable();
        com.google.android.gms.internal.measurement.a.K((com.google.android.gms.internal.measurement.a) this.instance, i, (com.google.android.gms.internal.measurement.b_2) itemBuilder.build());
        return this;
    }

    public final ContainerBuilder setEntry(int i, EntryBuilder entryBuilder) {
        ensureMutable();
        com.google.android.gms.internal.measurement.a.J((com.google.android.gms.internal.measurement.a) this.instance, i, (com.google.android.gms.internal.measurement.e) entryBuilder.build());
        return this;
    }

    /**
     * Reads go straight to the wrapped instance without calling ensureMutable.
     */
    public final com.google.android.gms.internal.measurement.b_2 getItem(int i) {
        return ((com.google.android.gms.internal.measurement.a) this.instance).F(i);
    }

    public final com.google.android.gms.internal.measurement.e getEntry(int i) {
        return ((com.google.android.gms.internal.measurement.a) this.instance).G(i);
    }

    // The marker argument is not used; it only selects this constructor.
    public ContainerBuilder(BuilderMarker marker) {
        super(com.google.android.gms.internal.measurement.a.E());
    }
}
