/*
 * Decrypts input laid out as encrypted text followed by a fixed-length tag. It first checks a MAC
 * over the aad, the encrypted text and the aad bit length, then hands the encrypted part to an
 * IND-CPA cipher. Decryption happens only after the MAC check.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.Bytes;
import com.google.crypto.tink.subtle.IndCpaCipher;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AeadTagCipher implements Aead {
  public final IndCpaCipher cipher;
  public final MacPrimitive mac;
  /**
   * Number of trailing bytes of each ciphertext that are taken as the tag.
   */
  public final int tagLengthInBytes;

  public AeadTagCipher(IndCpaCipher cipher, MacPrimitive mac, int tagLength) {
    this.cipher = cipher;
    this.mac = mac;
    this.tagLengthInBytes = tagLength;
  }

  @Override
  public final byte[] decrypt(byte[] ciphertext, byte[] aad)
      throws GeneralSecurityException {
    // Input shorter than the tag is rejected, and input exactly tag-long gives empty encrypted
    // text; for example, with a 16-byte tag a 40-byte input splits into 24 bytes of encrypted text
    // and a 16-byte tag.
    if (ciphertext.length < tagLengthInBytes) {
      throw new GeneralSecurityException("ciphertext too short");
    }
    int ciphertextLength = ciphertext.length - tagLengthInBytes;
    byte[] encryptedText = Arrays.copyOfRange(ciphertext, 0, ciphertextLength);
    byte[] tag =
      Arrays.copyOfRange(
              ciphertext, ciphertext.length - tagLengthInBytes, ciphertext.length);
    // The MAC input is aad, then the encrypted text, then the aad bit length as 8 bytes of a
    // long (Long.SIZE / Byte.SIZE = 64 / 8).
    byte[] ad = Bytes.concat(aad, encryptedText,
          Arrays.copyOf(
              ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(8L * aad.length).array(),
              Long.SIZE / Byte.SIZE));
    // This runs before decryption, so an exception thrown by the MAC check means cipher.decrypt is
    // never reached.
    mac.verifyMac(tag, ad);
    return cipher.decrypt(encryptedText);
  }

  @Override
  public final byte[] encrypt(byte[] plaintext, byte[] aad) {
    throw null;
  }
}
