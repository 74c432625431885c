package unnamed;

import java.security.GeneralSecurityException;

/** The cipher that an {@link AeadKeyFactory} gives for a derived key (an AEAD, decrypt side). */
public interface AeadCipher {
    byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException;
}
