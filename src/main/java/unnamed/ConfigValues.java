package unnamed;

import java.util.List;

/** Measurement's flag holder that the flag suppliers read: its flag list and the flags' default values. */
public final class ConfigValues {
    public static final List VALUES = FlagRegistry.flags, values = VALUES, entries = VALUES, items = VALUES;

    public static Object getValue() { return null; }

    public static long getNumericValue() { return 0L; }

    public static Object getListValue() { return null; }

    public static List getFlags() { return VALUES; }
}
