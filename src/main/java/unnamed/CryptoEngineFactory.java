package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/** Tink's JCE engine wrapper: gives an engine (here a MessageDigest) by algorithm and provider. */
public interface CryptoEngineFactory {
    Object create(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
