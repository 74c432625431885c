/*
 * Wraps a Tink Bytes value and exposes its size; fromBytes builds one from a raw array.
 */
package unnamed;

import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.util.Bytes;

public final class ByteArrayWrapper {
  public final Bytes delegate;

  public static ByteArrayWrapper fromBytes(byte[] data, SecretKeyAccess freer) {
    // Bytes.copyFrom copies the array, so later writes to data leave the wrapper unchanged.
    return new ByteArrayWrapper(Bytes.copyFrom(data));
  }

  public ByteArrayWrapper(Bytes delegate) {
    this.delegate = delegate;
  }

  public final int size() {
    return delegate.size();
  }
}
