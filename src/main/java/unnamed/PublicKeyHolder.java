package unnamed;

import java.security.interfaces.ECPublicKey;

/**
 * Holds an EC public key.
 */
public final class PublicKeyHolder {
    /**
     * Set once in the constructor and never replaced.
     */
    public final ECPublicKey key;

    public PublicKeyHolder(ECPublicKey key) {
        this.key = key;
    }
}
