/*
 * Decrypts ChaCha20-Poly1305 ciphertexts that carry their 12-byte nonce as a prefix. The nonce is
 * split off and the remaining bytes go to the nonce-taking cipher built from the key.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.internal.InsecureNonceChaCha20Poly1305;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class NonceAeadCipher implements Aead {
    public final InsecureNonceChaCha20Poly1305 cipher;

    public NonceAeadCipher(byte[] key) throws GeneralSecurityException {
        this.cipher = new InsecureNonceChaCha20Poly1305(key);
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        int length = ciphertext.length;
        // 28 bytes is the 12-byte nonce plus the 16-byte Poly1305 tag, so any shorter input cannot
        // hold even an empty message.
        if (length < 28) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        byte[] nonce = Arrays.copyOf(ciphertext, 12);
        // The buffer view skips the nonce; for a 40-byte input it covers bytes 12 to 39.
        return this.cipher.decrypt(ByteBuffer.wrap(ciphertext, 12, length - 12), nonce, associatedData);
    }

    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) {
        throw null;
    }
}
