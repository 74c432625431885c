/*
 * Creates a KeyAgreement for the named algorithm, from the given provider or, when provider is
 * null, from whichever installed provider supports it; unknown names throw
 * NoSuchAlgorithmException.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.KeyAgreement;

public final class KeyAgreementFactory implements KeyAgreementProvider {
    @Override
    public final Object createKeyAgreement(String str, Provider provider) throws NoSuchAlgorithmException {
        return (provider == null) ? KeyAgreement.getInstance(str) : KeyAgreement.getInstance(str, provider);
    }
}
