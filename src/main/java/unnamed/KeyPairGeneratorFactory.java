package unnamed;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * Utility for creating a Key Pair Generator with the given parameters.
 */
public final class KeyPairGeneratorFactory implements KeyAgreementProvider {

  /**
   * Throws NoSuchAlgorithmException when the algorithm is unsupported, or unsupported by the given
   * provider.
   */
  @Override
  public final Object getGenerator(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    KeyPairGenerator generator;
    if (provider == null) {
      // If a provider was not explicitly specified, uses the highest-priority provider
      // that supports the KeyPairGenerator algorithm type.
      generator = KeyPairGenerator.getInstance(algorithm);
    } else {
      generator = KeyPairGenerator.getInstance(algorithm, provider);
    }
    return generator;
  }
}
