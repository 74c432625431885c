package unnamed;

/** Measurement's flag holder of the default value that {@code EmptyProvider2} gives. */
public final class DefaultValues {
    public static Object get() { return null; }
}
