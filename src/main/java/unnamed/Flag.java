package unnamed;

/** A Phenotype flag (measurement's copy of PhenotypeFlag): here it holds its default value. */
public final class Flag {
    private final Object value;

    Flag(Object value) { this.value = value; }

    public Object get() { return value; }
}
