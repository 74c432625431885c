package unnamed;

/** Phenotype's flag factory as {@code AnalyticsFixFlag} calls it: flags of their defaults. */
public final class ConfigFlagFactory {
    public ConfigFlagFactory(android.net.Uri uri) {}

    public ConfigFlagFactory withDefaults() { return this; }

    public ConfigFlag createFlag(String name, boolean value) { return new ConfigFlag(value); }
}
