package unnamed;

/** Phenotype's flag factory as {@code SyntheticDataMitigationFlag} calls it: flags of their defaults. */
public final class FlagBuilder {
    public FlagBuilder(android.net.Uri uri) {}

    public FlagBuilder withDefaults() { return this; }

    public Flag createFlag(String name, boolean value) { return new Flag(value); }
}
