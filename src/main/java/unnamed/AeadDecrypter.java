/*
 * Decrypt-only Aead over Tink's XChaCha20-Poly1305 primitive with caller-supplied nonces. Each
 * ciphertext carries its own 24-byte nonce in front, which decrypt splits off and passes to the
 * engine with the rest. encrypt always throws.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.internal.InsecureNonceXChaCha20Poly1305;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AeadDecrypter implements Aead {
    public final InsecureNonceXChaCha20Poly1305 engine;

    public AeadDecrypter(byte[] key) throws GeneralSecurityException {
        this.engine = new InsecureNonceXChaCha20Poly1305(key);
    }

    @Override
    public final byte[] encrypt(byte[] input, byte[] associatedData) {
        throw new NullPointerException();
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        ByteBuffer wrap;
        int length = ciphertext.length;
        // 24-byte nonce in front of the encrypted payload
        if (length >= 40) {
            byte[] nonce = Arrays.copyOf(ciphertext, 24);
            wrap = ByteBuffer.wrap(ciphertext, 24, length - 24);
            return this.engine.decrypt(wrap, nonce, associatedData);
        }
        throw new GeneralSecurityException("ciphertext too short");
    }
}
