/*
 * Decrypts envelope-style ciphertext laid out as a 4-byte length, that many bytes of an encrypted
 * key, then the payload. The inner Aead opens the key bytes with empty associated data, and Tink's
 * Registry turns them into an Aead for the key template's type URL. That Aead then decrypts the
 * payload with the caller's associated data. encrypt throws NullPointerException.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.proto.KeyTemplate;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class PrefixedAeadCipher implements Aead {
    public final KeyTemplate keyHandle;
    public final Aead innerCipher;
    public static final byte[] EMPTY_BYTES = new byte[0];


    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) {
        throw null;
    }

    @Override

    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        try {
            ByteBuffer ciphertextBuffer = ByteBuffer.wrap(ciphertext);
            // ByteBuffer reads big-endian; input shorter than four bytes throws
            // BufferUnderflowException, which is reported as invalid ciphertext.
            int keyIdentifierSize = ciphertextBuffer.getInt();
            // The length must be positive and fit in the bytes after the prefix: a 100-byte input
            // may declare at most 96, and a declared 48 leaves a 48-byte payload.
            if ((keyIdentifierSize > 0) && (keyIdentifierSize <= (ciphertext.length - 4))) {
                byte[] keyIdentifier = new byte[keyIdentifierSize];
                ciphertextBuffer.get(keyIdentifier, 0, keyIdentifierSize);
                byte[] copyOfCiphertext = new byte[ciphertextBuffer.remaining()];
                ciphertextBuffer.get(copyOfCiphertext, 0, ciphertextBuffer.remaining());

                byte[] decryptedKey = innerCipher.decrypt(keyIdentifier, EMPTY_BYTES);

                return Registry.getPrimitive(keyHandle.getTypeUrl(), decryptedKey, Aead.class).decrypt(copyOfCiphertext, associatedData);
            } else {
                throw new GeneralSecurityException("invalid ciphertext");
            }
        } catch (IndexOutOfBoundsException | BufferUnderflowException | NegativeArraySizeException ex) {
            throw new GeneralSecurityException("invalid ciphertext", ex);
        }
    }

    public PrefixedAeadCipher(KeyTemplate keysetHandle, Aead falseAead) {
        this.keyHandle = keysetHandle;
        this.innerCipher = falseAead;
    }


}
