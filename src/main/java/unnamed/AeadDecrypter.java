package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AeadDecrypter implements g14 {
    public final em4 engine;

    public AeadDecrypter(byte[] key) throws GeneralSecurityException {
        this.engine = new em4(key);
    }

    @Override
    public final byte[] b(byte[] input, byte[] associatedData) {
        throw new NullPointerException();
    }

    @Override
    public final byte[] a(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        ByteBuffer wrap;
        int length = ciphertext.length;
        // 24-byte nonce in front of the encrypted payload
        if (length >= 40) {
            byte[] nonce = Arrays.copyOf(ciphertext, 24);
            wrap = ByteBuffer.wrap(ciphertext, 24, length - 24);
            return this.engine.b(wrap, nonce, associatedData);
        }
        throw new GeneralSecurityException("ciphertext too short");
    }
}
