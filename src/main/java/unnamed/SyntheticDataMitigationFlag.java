/*
 * Exposes a boolean feature flag that is created once when the class loads, with false passed to
 * createFlag, and is read again on each isEnabled call.
 */
package unnamed;

public final class SyntheticDataMitigationFlag implements FeatureFlag {
  public static final Flag FLAG;

  static {
    FLAG = new FlagBuilder(PhenotypeUris.forPackage("com.google.android.gms.measurement"))
            .withDefaults()
            .createFlag("measurement.collection.synthetic_data_mitigation", false);
  }

  @Override
  public final boolean isEnabled() {
    // The cast assumes the flag yields a Boolean, and a null value would throw when unboxed.
    return ((Boolean) FLAG.get()).booleanValue();
  }
}
