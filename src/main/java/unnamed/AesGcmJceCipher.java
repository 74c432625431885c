/*
 * Decrypts AES-GCM messages laid out as a 12-byte IV followed by the encrypted bytes and a 128-bit
 * tag, using one AES key fixed at construction. Each decrypt call builds a parameter spec from the
 * IV, takes the current thread's Cipher from a thread-local holder, re-initialises it with the key
 * and spec, and decrypts everything after the IV in one doFinal.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.SubtleUtil;
import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcmJceCipher implements Aead {
   public final SecretKey key;
   /**
    * Gives each thread its own Cipher, because a Cipher is stateful; each decrypt re-initialises
    * the current thread's instance, so one AesGcmJceCipher can be shared across threads.
    */
   public static final ThreadLocal cipherThreadLocal = new GcmCipherHolder();

   public AesGcmJceCipher(byte[] keyBytes) throws InvalidAlgorithmParameterException {
      // Fails with InvalidAlgorithmParameterException before any key object exists if the length
      // is not an AES key size that Tink accepts.
      Validators.validateAesKeySize(keyBytes.length);
      this.key = new SecretKeySpec(keyBytes, "AES");
   }

   @Override
   public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
      // 28 bytes is the 12-byte IV plus the 16-byte tag, so a valid message with an empty
      // plaintext is exactly 28 bytes long.
      if (ciphertext.length >= 28) {
         // the first 12 bytes hold the IV, the rest is the encrypted data with its tag
         AlgorithmParameterSpec spec;
         try {
            // Probes for GCMParameterSpec first; the tag length is given in bits, so 128 means a
            // 16-byte tag.
            Class.forName("javax.crypto.spec.GCMParameterSpec");
            spec = new GCMParameterSpec(128, ciphertext, 0, 12);
         } catch (ClassNotFoundException e) {
            if (!SubtleUtil.isAndroid()) {
               throw new GeneralSecurityException("cannot use AES-GCM: javax.crypto.spec.GCMParameterSpec not found");
            }

            // Reached only on Android when the GCM spec class is missing; there the IV is passed
            // in a plain IvParameterSpec.
            spec = new IvParameterSpec(ciphertext, 0, 12);
         }

         Cipher cipher = (Cipher)cipherThreadLocal.get();
         // Mode 2 is Cipher.DECRYPT_MODE; a fresh init per call is needed because the thread's
         // Cipher may still hold the previous message's IV.
         cipher.init(2, this.key, spec);
         // Decrypts from offset 12 to the end; the tag is checked here and a mismatch throws
         // instead of returning data.
         return cipher.doFinal(ciphertext, 12, ciphertext.length - 12);
      } else {
         throw new GeneralSecurityException("ciphertext too short");
      }
   }

   @Override
   public final byte[] encrypt(byte[] plaintext, byte[] associatedData) {
      throw null;
   }
}
