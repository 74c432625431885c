package unnamed;

/** The hybrid decrypter over a keyset's primitives that {@link LoggerProvider} makes (Tink's WrappedHybridDecrypt). */
public final class WrappedDecryptPrimitive implements DecryptPrimitive {
    public final KeysetHandle keysetHandle;

    public WrappedDecryptPrimitive(KeysetHandle keysetHandle) {
        this.keysetHandle = keysetHandle;
    }
}
