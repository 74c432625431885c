package unnamed;

/** The hybrid encryptor over a keyset's primitives that {@link MessageKeyFactory} makes (Tink's WrappedHybridEncrypt). */
public final class WrappedHybridEncryptor implements HybridEncryptPrimitive {
    public final PrimitiveCollection primitives;

    public WrappedHybridEncryptor(PrimitiveCollection primitives) {
        this.primitives = primitives;
    }
}
