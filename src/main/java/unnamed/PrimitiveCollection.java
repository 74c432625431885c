package unnamed;

/** A keyset's primitives that a {@link PrimitiveWrapperSpec} wraps (Tink's PrimitiveSet). */
public final class PrimitiveCollection {
}
