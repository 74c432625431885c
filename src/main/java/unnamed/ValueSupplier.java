package unnamed;

/**
 * Supplies a value on request.
 */
public interface ValueSupplier<T> {
  /** Gets a value. */
  T get();
}
