package unnamed;

import java.security.GeneralSecurityException;

/** Computes a MAC of a given length (Tink's PrfMac side, e.g. {@link AesCmac}). */
public interface MacAlgorithm {
    byte[] computeMac(byte[] data, int macLength) throws GeneralSecurityException;
}
