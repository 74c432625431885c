package unnamed;

/** A Phenotype flag as {@code MeasurementFlags3} names it: here it holds its default value. */
public final class MeasurementFlag {
    private final Object value;

    MeasurementFlag(Object value) { this.value = value; }

    public Object getValue() { return value; }
}
