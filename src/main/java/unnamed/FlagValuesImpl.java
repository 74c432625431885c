package unnamed;

/** Measurement's flag values that {@code FeatureFlags} reads: the flags' defaults (off). */
public final class FlagValuesImpl implements FlagValues {
    public boolean reset() { return false; }

    public boolean isEnabled() { return false; }

    public boolean isDebugEnabled() { return false; }
}
