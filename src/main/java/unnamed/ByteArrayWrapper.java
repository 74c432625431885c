package unnamed;

public final class ByteArrayWrapper {
  public final ImmutableBytes delegate;

  /**
   * The data is copied into an immutable buffer; freer is not used.
   */
  public static ByteArrayWrapper fromBytes(byte[] data, AccessToken freer) {
    return new ByteArrayWrapper(ImmutableBytes.copyFrom(data));
  }

  public ByteArrayWrapper(ImmutableBytes delegate) {
    this.delegate = delegate;
  }

  public final int size() {
    return delegate.size();
  }
}
