package unnamed;

/** A Phenotype flag as {@code AnalyticsFixFlag} names it: here it holds its default value. */
public final class ConfigFlag {
    private final Object value;

    ConfigFlag(Object value) { this.value = value; }

    public Object get() { return value; }
}
