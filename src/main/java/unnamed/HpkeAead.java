/*
 * Contract for an AEAD used with HPKE: seal bytes under a key, and report the key length and the
 * AEAD identifier bytes.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface HpkeAead {

  byte[] seal(byte[] key, byte[] data, byte[] dataA, byte[] dataB)
      throws GeneralSecurityException;

  int getKeyLength();

  byte[] getAeadId() throws GeneralSecurityException;

}
