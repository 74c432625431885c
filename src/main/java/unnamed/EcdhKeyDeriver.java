package unnamed;

import com.google.crypto.tink.subtle.EciesHkdfRecipientKem;
import com.google.crypto.tink.subtle.EllipticCurves;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;

/**
 * The recipient's ECDH + HKDF key derivation of {@link EciesDecrypt} (Tink's EciesHkdfRecipientKem); the point format
 * is the copy's number: 1 uncompressed, 2 compressed, 3 uncompressed without the prefix byte.
 */
public final class EcdhKeyDeriver {
    public final EciesHkdfRecipientKem kem;

    public EcdhKeyDeriver(ECPrivateKey privateKey) {
        this.kem = new EciesHkdfRecipientKem(privateKey);
    }

    public byte[] deriveKey(byte[] kemBytes, String hmacAlgorithm, byte[] salt, byte[] info, int keySize, int pointFormat)
            throws GeneralSecurityException {
        return kem.generateKey(kemBytes, hmacAlgorithm, salt, info, keySize,
                EllipticCurves.PointFormatType.values()[pointFormat - 1]);
    }
}
