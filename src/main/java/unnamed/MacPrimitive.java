package unnamed;

import java.security.GeneralSecurityException;

/** Checks a MAC tag over data (Tink's Mac, verify side). */
public interface MacPrimitive {
    void verifyMac(byte[] tag, byte[] data) throws GeneralSecurityException;
}
