/*
 * Returns a JCA KeyFactory for the algorithm, taken from the given provider, or from the
 * highest-priority provider when provider is null. Unknown algorithms throw
 * NoSuchAlgorithmException.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class KeyFactoryProvider implements KeyAgreementProvider {

    @Override
    public final Object getKeyFactory(String keyAlgo, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return KeyFactory.getInstance(keyAlgo);
        } else {
            return KeyFactory.getInstance(keyAlgo, provider);
        }
    }
}
