/*
 * Decrypts a ciphertext laid out as an encoded ephemeral public key followed by an AEAD
 * ciphertext. The length of the key prefix is computed from the recipient curve's field size and
 * the point format. A symmetric key is then derived from that prefix and the recipient private
 * key. The remainder is decrypted with an AEAD cipher built from that key.
 */
package unnamed;

import com.google.crypto.tink.subtle.EllipticCurves;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.EllipticCurve;
import java.util.Arrays;

/** ECIES hybrid decryption. */
public final class EciesDecrypt implements DecryptPrimitive {

  public final ECPrivateKey privateKey;
  public final EcdhKeyDeriver keyDeriver;
  public final byte[] salt;
  public final String hmacAlgorithm;
  public final int pointFormat;
  public final AeadKeyFactory aeadFactory;
  /**
   * A shared zero-length array, passed as the AEAD associated data on every call.
   */
  public static final byte[] EMPTY = new byte[0];

  public EciesDecrypt(
      final ECPrivateKey recipientPrivateKey,
      final byte[] salt,
      final String hkdfHmacAlgo,
      final int pointFormat,
      final AeadKeyFactory demFactory) {
    this.privateKey = recipientPrivateKey;
    this.keyDeriver = new EcdhKeyDeriver(recipientPrivateKey);
    this.salt = salt;
    this.hmacAlgorithm = hkdfHmacAlgo;
    this.pointFormat = pointFormat;
    this.aeadFactory = demFactory;
  }

  /**
   * Decrypts the ciphertext; the second argument is not used.
   *
   * @throws GeneralSecurityException if the ciphertext is too short
   */
  @Override
  public final byte[] decrypt(final byte[] ciphertext, final byte[] associatedData)
          throws GeneralSecurityException {
    EllipticCurve curve = this.privateKey.getParams().getCurve();
    int p = this.pointFormat;
    int publicPointSize = EllipticCurves.fieldSizeInBytes(curve);
    // length of the encoded ephemeral public key depends on the point format
    int publicSize;
    // For a 32-byte field size, pointFormat 1 gives 65 bytes, 3 gives 64, and any other value
    // gives 33.
    switch (p - 1) {
    case 0:
      publicSize = 2 * publicPointSize + 1;
      break;

    case 2:
      publicSize = 2 * publicPointSize;
      break;

    default:
      publicSize = 1 + publicPointSize;
      break;
    }

    // A ciphertext exactly as long as the prefix passes this check and hands an empty remainder to
    // the AEAD cipher.
    if (ciphertext.length < publicSize) {
      throw new GeneralSecurityException("ciphertext too short");
    }
    byte[] encodedPublic = Arrays.copyOfRange(ciphertext, 0, publicSize);
    // The salt comes from construction and the info argument is null. The key length comes from
    // the AEAD factory, so the derived key fits the cipher that factory builds.
    byte[] symmetricKey =
            keyDeriver.deriveKey(encodedPublic, hmacAlgorithm, salt, null, aeadFactory.getSymmetricKeySize(),
                    this.pointFormat);

    AeadCipher aead = aeadFactory.createCipher(symmetricKey);
    return aead.decrypt(Arrays.copyOfRange(ciphertext, publicSize, ciphertext.length), EMPTY);
  }
}
