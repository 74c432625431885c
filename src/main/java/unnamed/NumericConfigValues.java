package unnamed;

/** Measurement's holder of a numeric flag that {@code IntegerSupplier} gives. */
public final class NumericConfigValues {
    public static long getValue() { return 0L; }
}
