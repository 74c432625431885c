/*
 * Exposes static boolean flag reads backed by the single shared INSTANCE, whose delegate is built
 * by passing a FeatureFlagsSupplier through c0.b and then c0.a. Each static reader calls get() and
 * asks the returned FeatureFlags for one value.
 */
package unnamed;

public final class FeatureFlagsImpl implements ValueSupplier {
  public static final FeatureFlagsImpl INSTANCE = new FeatureFlagsImpl();
  public final ValueSupplier delegate;

  public FeatureFlagsImpl() {
    ValueSupplier supplier =
      com.google.android.gms.internal.measurement.c0.b(
        new FeatureFlagsSupplier());
    delegate = com.google.android.gms.internal.measurement.c0.a(supplier);
  }

  public static boolean initialize() {
    // The result is discarded; the call only makes the delegate produce FeatureFlags, after which
    // the method reports true.
    INSTANCE.get().isEnabled();
    return true;
  }

  public static boolean isFeatureOne() {
    return INSTANCE.get().isFeatureOne();
  }

  public static boolean isFeatureTwo() {
    return INSTANCE.get().isFeatureTwo();
  }

  public static boolean isFeatureThree() {
    return INSTANCE.get().isFeatureThree();
  }

  public static boolean isFeatureFour() {
    return INSTANCE.get().isFeatureFour();
  }

  @Override
  public final FeatureFlags get() {
    return (FeatureFlags) delegate.get();
  }
}
