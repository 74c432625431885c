/*
 * Computes AES-CMAC tags of up to 16 bytes. The constructor checks the key size, encrypts a zero
 * block with the key, and doubles that result twice to get two subkeys. computeMac chains AES
 * blocks CBC-style and masks the final block with the first subkey when it is full, or with the
 * second when it had to be padded. Every cipher comes from newCipher.
 */
package unnamed;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.mac.internal.AesUtil;
import com.google.crypto.tink.subtle.Bytes;
import com.google.crypto.tink.subtle.EngineFactory;
import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesCmac implements MacAlgorithm {

  public final SecretKey key;

  public final byte[] subkey1;

  public final byte[] subkey2;

  public AesCmac(byte[] encodedKey) throws GeneralSecurityException {
    Validators.validateAesKeySize(encodedKey.length);

    this.key = new SecretKeySpec(encodedKey, "AES");
    Cipher aes = newCipher();
    aes.init(Cipher.ENCRYPT_MODE, key);
    byte[] zeroBlock = new byte[16];
    // subkey2 is subkey1 doubled again; both are fixed per key and reused by every computeMac
    // call.
    subkey1 = AesUtil.dbl(aes.doFinal(zeroBlock));
    subkey2 = AesUtil.dbl(subkey1);
  }

  public static Cipher newCipher() throws GeneralSecurityException {
    // This check fails when FIPS-only mode is on, so both the constructor and computeMac throw in
    // that mode.
    if (!TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS.isCompatible()) {
      throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
    }

    return (Cipher) EngineFactory.CIPHER.getInstance("AES/ECB/NoPadding");
  }

  @Override
  public byte[] computeMac(byte[] data, int macLength) throws GeneralSecurityException {
    // The tag is cut from a single 16-byte AES block, so no longer output exists.
    if (macLength > 16) {
      throw new InvalidAlgorithmParameterException("outputLength too large, max is 16 bytes");
    }
    Cipher aes = newCipher();
    aes.init(Cipher.ENCRYPT_MODE, key);

    int dataLen = data.length;
    // Empty data still counts as one block and gets padded. For example, 20 bytes gives
    // ceil(20/16) = 2 blocks, and 32 bytes also gives 2.
    int numBlocks = Math.max(1, (int) Math.ceil(((double) dataLen) / 16));

    byte[] lastBlock = null;
    // This is true only for non-empty data whose length is a multiple of 16. For example, 32 bytes
    // gives true, while 20 bytes and 0 bytes give false.
    boolean lastBlockCompleted = (numBlocks * 16 == dataLen);
    if (lastBlockCompleted) {
      lastBlock = Bytes.xor(data, 16 * (numBlocks - 1), subkey1, 0,
          16);
    } else {
      byte[] paddedLastBlock = AesUtil.cmacPad(
          Arrays.copyOfRange(data, 16 * (numBlocks - 1), dataLen));
      lastBlock = Bytes.xor(paddedLastBlock, subkey2);
    }
    byte[] x = new byte[16];
    byte[] y;
    // Every block except the last is chained: x holds the previous ciphertext and starts as zeros.
    for (int i = 0; i < numBlocks - 1; i++) {
      y = Bytes.xor(x, 0, data, i * 16, 16);
      x = aes.doFinal(y);
    }
    y = Bytes.xor(lastBlock, x);
    // The last encryption yields the full 16-byte tag, and only its first macLength bytes are
    // returned.
    return Arrays.copyOf(aes.doFinal(y), macLength);
  }
}
