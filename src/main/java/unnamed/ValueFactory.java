package unnamed;

/**
 * Creates a value on each call (what KeyedValue implements).
 */
public interface ValueFactory {
    Object createValue();
}
