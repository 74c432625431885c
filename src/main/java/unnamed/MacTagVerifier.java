/*
 * Checks a MAC tag by recomputing it over the data with the wrapped MacAlgorithm at a fixed tag
 * size and comparing the result with the given tag.
 */
package unnamed;

import com.google.crypto.tink.subtle.Bytes;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

/**
 * Verifies MAC tags of a fixed size.
 */
public final class MacTagVerifier implements MacPrimitive {

  public final MacAlgorithm mac;
  public final int tagSize;

  public MacTagVerifier(MacAlgorithm mac, int tagSize) throws GeneralSecurityException {
    this.mac = mac;
    this.tagSize = tagSize;
    // Tags under 10 bytes are refused before the algorithm is probed.
    if (tagSize < 10) {
      throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
    }
    // checks if the underlying mac supports this tag size
    mac.computeMac(new byte[0], tagSize);
  }

  @Override
  public final void verifyMac(final byte[] tag, final byte[] data) throws GeneralSecurityException {
    byte[] computedTag = mac.computeMac(data, tagSize);
    // A tag of another length never equals the computed one, so it fails too.
    if (!Bytes.equal(computedTag, tag)) {
      throw new GeneralSecurityException("invalid MAC");
    }
  }
}
