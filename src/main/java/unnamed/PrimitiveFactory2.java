package unnamed;

import java.security.GeneralSecurityException;

/**
 * Tink's PrimitiveWrapper as the wrappers here implement it ({@link LoggerProvider} by one set of names,
 * {@link MacKeyManager} by another): the classes of the primitive and the wrapped primitive of a keyset.
 */
public interface PrimitiveFactory2 {
    default Class getInputPrimitiveClass() {
        throw new UnsupportedOperationException();
    }

    default Class getPublicPrimitiveClass() {
        throw new UnsupportedOperationException();
    }

    Class getPrimitiveClass();

    default Object create(KeysetHandle keysetHandle) throws GeneralSecurityException {
        throw new UnsupportedOperationException();
    }

    default Object createPrimitive(KeysetHandle keysetHandle) throws GeneralSecurityException {
        throw new UnsupportedOperationException();
    }
}
