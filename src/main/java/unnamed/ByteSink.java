package unnamed;

/** A destination to which bytes can be written. */
public abstract class ByteSink {

  /**
   * Writes data from the specified {@code bytes} array.
   *
   * @param bytes the data to write
   */
  public abstract void write(byte[] bytes, int off, int len);
}
