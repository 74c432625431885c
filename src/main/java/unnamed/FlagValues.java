package unnamed;

/** Measurement's holder of the long flag that {@code TimestampSupplier} gives. */
public final class FlagValues {
    public static long readLongFlag() { return 0L; }
}
