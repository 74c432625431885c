/*
 * Implements the HPKE AEAD contract for ChaCha20-Poly1305 with a 32-byte key. seal checks the key
 * length and then delegates to Tink's ChaCha20-Poly1305 variant that takes a caller-supplied
 * nonce.
 */
package unnamed;

import com.google.crypto.tink.aead.internal.InsecureNonceChaCha20Poly1305;
import com.google.crypto.tink.hybrid.internal.HpkeUtil;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

public final class ChaCha20Poly1305Cipher implements HpkeAead {

    @Override
    public final int getKeyLength() {
        return 32;
    }

    @Override
    public final byte[] getAeadId() {
        return HpkeUtil.CHACHA20_POLY1305_AEAD_ID;
    }

    @Override
    public final byte[] seal(byte[] key, byte[] nonce, byte[] plaintext, byte[] aad)
            throws GeneralSecurityException {
        // A key of any other length is rejected before a cipher object is built.
        if (key.length != 32) {
            throw new InvalidAlgorithmParameterException(
                    "Unexpected key length: " + key.length);
        }

        // A new cipher instance is built on each call, and the caller's nonce is passed through
        // without checks here.
        InsecureNonceChaCha20Poly1305 core = new InsecureNonceChaCha20Poly1305(key);
        return core.encrypt(nonce, plaintext, aad);
    }
}
