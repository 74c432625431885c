package unnamed;

import java.security.GeneralSecurityException;

/** A hybrid decryption primitive (Tink's HybridDecrypt), as the copies here name its class. */
public interface DecryptPrimitive {
    byte[] decrypt(byte[] ciphertext, byte[] contextInfo) throws GeneralSecurityException;
}
