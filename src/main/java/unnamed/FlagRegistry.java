package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Measurement's list of flags, read by the flag suppliers before their value. */
public final class FlagRegistry {
    public static final List flags = new ArrayList(), FLAGS = flags;
}
