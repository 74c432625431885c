package unnamed;

import java.util.List;

/** Measurement's flag list under the names that other flag suppliers read. */
public final class ValueRegistry {
    public static final List values = FlagRegistry.flags, ENTRIES = values, entries = values;
}
