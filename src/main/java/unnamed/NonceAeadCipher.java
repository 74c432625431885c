package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class NonceAeadCipher implements Aead {
    public final AeadCore cipher;

    public NonceAeadCipher(byte[] key) throws GeneralSecurityException {
        this.cipher = new AeadCore(key);
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        int length = ciphertext.length;
        // 12 bytes of nonce plus at least 16 more are required; 28 is the smallest accepted input.
        if (length < 28) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        // The first 12 bytes are the nonce; the rest, from offset 12, is handed on as the sealed
        // body.
        byte[] nonce = Arrays.copyOf(ciphertext, 12);
        return this.cipher.decrypt(ByteBuffer.wrap(ciphertext, 12, length - 12), nonce, associatedData);
    }

    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) {
        // This class only decrypts; encrypt always throws.
        throw null;
    }
}
