package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

public final class ChaCha20Poly1305Cipher implements HpkeAead {

    @Override
    public final int getTagSize() {
        return 32;
    }

    @Override
    public final byte[] getPublicKey() {
        return HpkeAeadIds.ID;
    }

    @Override
    public final byte[] encryptAndTag(byte[] key, byte[] nonce, byte[] plaintext, byte[] aad)
            throws GeneralSecurityException {
        // Only 32-byte keys are accepted; any other length throws before an AeadCore is created.
        if (key.length != 32) {
            throw new InvalidAlgorithmParameterException(
                    "Unexpected key length: " + 32);
        }

        AeadCore core = new AeadCore(key);
        return core.seal(nonce, plaintext, aad);
    }
}
