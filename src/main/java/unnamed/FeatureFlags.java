/*
 * Singleton supplier of FlagValues: the delegate comes from passing a FlagValuesImpl through c0.b
 * and then c0.a, and the static helpers all read through INSTANCE.get().
 */
package unnamed;

public final class FeatureFlags implements ValueSupplier {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    public final ValueSupplier delegate;

    public FeatureFlags() {
        ValueSupplier supplier = com.google.android.gms.internal.measurement.c0.b(new FlagValuesImpl());
        this.delegate = com.google.android.gms.internal.measurement.c0.a(supplier);
    }

    /**
     * Resets the current values and returns true whenever reset returns normally.
     */
    public static boolean resetFlags() {
        INSTANCE.get().reset();
        return true;
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    public static boolean isDebugEnabled() {
        return INSTANCE.get().isDebugEnabled();
    }

    public static Object currentValue() {
        return INSTANCE.get();
    }

    @Override
    public final FlagValues get() {
        return (FlagValues) this.delegate.get();
    }
}
