/*
 * Chooses the encrypter once, at construction. An unmonitored keyset gets the shared
 * KeysetBuilder.factory. A monitored keyset gets one created by the registry's factory from the
 * built keyset, labelled hybrid_encrypt and encrypt.
 */
package unnamed;

public final class HybridEncryptWrapper implements HybridEncryptPrimitive {
    public final EncrypterPrimitive encrypter;
    public final HybridKeyset keysetHandle;

    public HybridEncryptWrapper(final HybridKeyset keysetHandle) {
        this.keysetHandle = keysetHandle;
        if (!keysetHandle.isMonitored()) {
            this.encrypter = KeysetBuilder.factory;
        } else {
            EncrypterPrimitive primitives = EncrypterRegistry
                    .getInstance().getFactory().create(KeysetBuilder.buildKeyset(keysetHandle),
                            "hybrid_encrypt",
                            "encrypt");
            encrypter = primitives;
        }
    }
}
