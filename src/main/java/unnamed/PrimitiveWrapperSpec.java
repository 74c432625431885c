package unnamed;

/** Tink's PrimitiveWrapper: wraps a keyset's primitives of one class into one ({@link MessageKeyFactory}). */
public interface PrimitiveWrapperSpec {
    Class inputPrimitiveClass();

    Class primitiveClass();

    Object wrap(PrimitiveCollection primitives);
}
