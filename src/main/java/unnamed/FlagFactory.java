package unnamed;

/** Phenotype's flag factory (PhenotypeFlag.Factory) as measurement's flag copies call it: flags of their defaults. */
public final class FlagFactory {
    public FlagFactory(android.net.Uri uri) {}

    public FlagFactory create() { return this; }

    public FlagFactory withDefaults() { return this; }

    public FlagFactory configured() { return this; }

    public Flag createBooleanFlag(String name, boolean value) { return new Flag(value); }

    public Flag createBoolean(String name, boolean value) { return new Flag(value); }

    public Flag createLong(String name, long value) { return new Flag(value); }

    public MeasurementFlag createFlag(String name, boolean value) { return new MeasurementFlag(value); }
}
