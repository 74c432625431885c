package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/** Tink's JCE engine wrapper: each factory here gives one kind of engine by algorithm and provider. */
public interface KeyAgreementProvider {
    default Object createKeyAgreement(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException(algorithm);
    }

    default Object getKeyFactory(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException(algorithm);
    }

    default Object getGenerator(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException(algorithm);
    }
}
