package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a number to its value; a number with none maps to 0 (what NonZeroChecker looks up).
 */
public final class NumberMapping {
    public static final Map<Integer, Integer> values = new ConcurrentHashMap<>();

    public static int lookup(int number) {
        Integer value = values.get(number);
        return value == null ? 0 : value;
    }
}
