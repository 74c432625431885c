package unnamed;

/**
 * Simple holder of an int value.
 */
public final class ValueHolder {
  /**
   * Starts at 0. Callers read and write it directly.
   */
  public int count;

  public ValueHolder() {}

  // The marker argument is not used.
  public ValueHolder(ValueHolderMarker marker) {}
}
