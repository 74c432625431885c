/*
 * Creates a MessageDigest for the named algorithm, from the given security Provider when one is
 * passed and by the default provider lookup otherwise.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class MessageDigestFactory implements CryptoEngineFactory {
    @Override
    public final Object create(String str, Provider provider)
            throws NoSuchAlgorithmException {
        return provider == null ? MessageDigest.getInstance(str) : MessageDigest.getInstance(str, provider);
    }
}
