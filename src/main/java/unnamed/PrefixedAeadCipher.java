package unnamed;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * Decrypts data whose header is a 4-byte big-endian length, then an encrypted key of that length,
 * then the payload sealed with that key.
 */
public final class PrefixedAeadCipher implements g14 {
    public final com.google.android.gms.internal.firebase_auth_api.v0 keyHandle;
    public final g14 innerCipher;
    public static final byte[] EMPTY_BYTES = new byte[0];


    @Override
    public final byte[] b(byte[] plaintext, byte[] associatedData) {
        // Encryption is not available here; it always throws NullPointerException.
        throw null;
    }

    @Override

    public final byte[] a(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        try {
            ByteBuffer ciphertextBuffer = ByteBuffer.wrap(ciphertext);
            int keyIdentifierSize = ciphertextBuffer.getInt();
            // The length must be positive and fit in the bytes after the 4-byte header; e.g. a
            // 100-byte input allows at most 96.
            if ((keyIdentifierSize > 0) && (keyIdentifierSize <= (ciphertext.length - 4))) {
                byte[] keyIdentifier = new byte[keyIdentifierSize];
                ciphertextBuffer.get(keyIdentifier, 0, keyIdentifierSize);
                byte[] copyOfCiphertext = new byte[ciphertextBuffer.remaining()];
                ciphertextBuffer.get(copyOfCiphertext, 0, ciphertextBuffer.remaining());

                // The inner cipher unwraps the key with empty associated data, and only the outer
                // payload uses the caller's data.
                byte[] decryptedKey = innerCipher.a(keyIdentifier, EMPTY_BYTES);

                return RegistryUtil.getPrimitive(keyHandle.J(), decryptedKey, g14.class).a(copyOfCiphertext, associatedData);
            } else {
                throw new GeneralSecurityException("invalid ciphertext");
            }
        } catch (IndexOutOfBoundsException | BufferUnderflowException | NegativeArraySizeException ex) {
            throw new GeneralSecurityException("invalid ciphertext", ex);
        }
    }

    public PrefixedAeadCipher(com.google.android.gms.internal.firebase_auth_api.v0 keysetHandle, g14 falseAead) {
        this.keyHandle = keysetHandle;
        this.innerCipher = falseAead;
    }


}
