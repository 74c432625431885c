package unnamed;

/** A readable indexed sequence of bytes. */
public interface ByteSequence {
  /** Returns the size in bytes of this byte sequence. */
  int size();

  /**
   * Returns the byte at index {@code i}.
   */
  byte byteAt(int i);
}
