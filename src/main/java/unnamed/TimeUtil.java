package unnamed;

/** Measurement's flag holder of the time and default values that the flag suppliers give. */
public final class TimeUtil {
    public static Object getDefaultValue() { return null; }

    public static Object getAlternateValue() { return null; }

    public static Object getTime() { return null; }

    public static long now() { return 0L; }

    public static long getValue() { return 0L; }
}
