package unnamed;

import java.security.GeneralSecurityException;

/** Tink's PrimitiveFactory: makes the primitive of a class from a key ({@link PrimitiveFactory}). */
public abstract class BasePrimitiveFactory {
    public final Class primitiveClass;

    public BasePrimitiveFactory(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }

    public abstract Object getPrimitive(KeyMessage key) throws GeneralSecurityException;
}
