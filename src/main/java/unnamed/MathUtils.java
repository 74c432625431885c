package unnamed;

/** firebase-perf's saturated cast of a long to an int (Utils.saturatedIntCast), under the names that its copies call. */
public final class MathUtils {
    public static int saturatedInt(long value) { return toIntSaturated(value); }

    public static int toIntSaturated(long value) { return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value)); }
}
