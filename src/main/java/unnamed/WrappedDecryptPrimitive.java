package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;

/**
 * The hybrid decrypter over a keyset's primitives that {@link LoggerProvider} makes (Tink's WrappedHybridDecrypt):
 * the first key's primitive that decrypts gives the plaintext.
 */
public final class WrappedDecryptPrimitive implements DecryptPrimitive {
    public final KeysetHandle keysetHandle;

    public WrappedDecryptPrimitive(KeysetHandle keysetHandle) {
        this.keysetHandle = keysetHandle;
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] contextInfo) throws GeneralSecurityException {
        for (List<KeyEntry> group : keysetHandle.getKeyEntries()) {
            for (KeyEntry entry : group) {
                if (entry.getPrimitive() instanceof DecryptPrimitive) {
                    try {
                        return ((DecryptPrimitive) entry.getPrimitive()).decrypt(ciphertext, contextInfo);
                    } catch (GeneralSecurityException e) {
                        // the next key may fit
                    }
                }
            }
        }
        throw new GeneralSecurityException("decryption failed");
    }
}
