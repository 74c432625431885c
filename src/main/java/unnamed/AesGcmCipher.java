/*
 * Encrypting AEAD that seals each plaintext with a fresh random 12-byte nonce through an
 * HpkeSealer built from the key.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.config.internal.TinkFipsUtil;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

public final class AesGcmCipher implements Aead {
   public final HpkeSealer aead;
   private static final SecureRandom RANDOM = new SecureRandom();

   /**
    * Construction fails with GeneralSecurityException when the FIPS compatibility check reports
    * that BoringCrypto is not available.
    */
   public AesGcmCipher(byte[] key) throws GeneralSecurityException {
      if (!TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_REQUIRES_BORINGCRYPTO.isCompatible()) {
         throw new GeneralSecurityException("Can not use AES-GCM in FIPS-mode, as BoringCrypto module is not available.");
      } else {
         this.aead = new HpkeSealer(key, true);
      }
   }

   @Override
   public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
      // 12 bytes is the standard GCM nonce length; a new one is drawn from the shared SecureRandom
      // on every call, so nonces differ between calls with overwhelming probability.
      byte[] nonce = new byte[12];
      RANDOM.nextBytes(nonce);
      return this.aead.seal(nonce, plaintext, associatedData);
   }

   @Override
   public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) {
      throw null;
   }
}
