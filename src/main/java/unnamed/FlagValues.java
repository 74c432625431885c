package unnamed;

/** Measurement's flag values: the holder of the long flag that {@code TimestampSupplier} gives, and what {@code FeatureFlags} reads. */
public interface FlagValues {
    static long readLongFlag() { return 0L; }

    boolean reset();

    boolean isEnabled();

    boolean isDebugEnabled();
}
