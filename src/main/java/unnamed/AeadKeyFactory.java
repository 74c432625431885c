package unnamed;

import java.security.GeneralSecurityException;

/** The DEM of {@link EciesDecrypt} (Tink's EciesAeadHkdfDemHelper): its key size and its cipher for a derived key. */
public interface AeadKeyFactory {
    int getSymmetricKeySize();

    AeadCipher createCipher(byte[] symmetricKey) throws GeneralSecurityException;
}
