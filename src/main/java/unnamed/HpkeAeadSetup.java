/*
 * Supplies the AES-GCM AEAD for HPKE at one fixed key size. The constructor accepts only 16- or
 * 32-byte keys. seal checks that the given key has that size before delegating to HpkeSealer, and
 * getAeadId maps the size to the matching HPKE AEAD identifier.
 */
package unnamed;

import com.google.crypto.tink.hybrid.internal.HpkeUtil;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

public final class HpkeAeadSetup implements HpkeAead {
    public final int keySize;

    public HpkeAeadSetup(int keySize) throws InvalidAlgorithmParameterException {
        // Any other size, such as 24, is rejected when the object is built.
        if (keySize == 16 || keySize == 32) {
            this.keySize = keySize;
            return;
        }
        throw new InvalidAlgorithmParameterException("Unsupported key length: " + keySize);
    }

    @Override
    public final byte[] seal(byte[] key, byte[] nonce, byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        int length = key.length;
        int i = this.keySize;
        // A 32-byte key given to a 16-byte instance is refused here instead of being passed on.
        if (length == i) {
            return new HpkeSealer(key, false).seal(nonce, plaintext, associatedData);
        }
        throw new InvalidAlgorithmParameterException("Unexpected key length: " + length);
    }

    @Override
    public final int getKeyLength() {
        return this.keySize;
    }

    @Override
    public final byte[] getAeadId() throws GeneralSecurityException {
        int i = this.keySize;
        if (i == 16) {
            return HpkeUtil.AES_128_GCM_AEAD_ID;
        }
        if (i == 32) {
            return HpkeUtil.AES_256_GCM_AEAD_ID;
        }
        // keySize is final and the constructor allows only 16 or 32, so instances built through it
        // never reach this throw.
        throw new GeneralSecurityException("Could not determine HPKE AEAD ID");
    }
}
