package unnamed;

import com.google.crypto.tink.aead.internal.InsecureNonceAesGcmJce;

import java.security.GeneralSecurityException;

/**
 * AES-GCM under a caller's nonce (Tink's InsecureNonceAesGcmJce of the version copied, whose second argument put the
 * nonce in front of the ciphertext; the served one leaves that to the caller).
 */
public final class HpkeSealer {
    public final InsecureNonceAesGcmJce cipher;
    public final boolean prependIv;

    public HpkeSealer(byte[] key, boolean prependIv) throws GeneralSecurityException {
        this.cipher = new InsecureNonceAesGcmJce(key);
        this.prependIv = prependIv;
    }

    public byte[] seal(byte[] nonce, byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] sealed = cipher.encrypt(nonce, plaintext, associatedData);
        if (!prependIv) {
            return sealed;
        }
        byte[] out = new byte[nonce.length + sealed.length];
        System.arraycopy(nonce, 0, out, 0, nonce.length);
        System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
        return out;
    }
}
