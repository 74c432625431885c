package unnamed;

/** Measurement's holder of the flag value that {@code EmptyProvider} gives. */
public final class ThreadPools2 {
    public static Object value() { return null; }
}
