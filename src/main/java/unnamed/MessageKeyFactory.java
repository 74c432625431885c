/*
 * Describes how a PrimitiveCollection of HybridEncryptPrimitive instances is combined: both input
 * and output classes are HybridEncryptPrimitive, and wrap builds a WrappedHybridEncryptor over the
 * collection.
 */
package unnamed;

public final class MessageKeyFactory implements PrimitiveWrapperSpec {
  public MessageKeyFactory() {}

  @Override
  public final Class inputPrimitiveClass() {
    return HybridEncryptPrimitive.class;
  }
  @Override
  public final Class primitiveClass() {
    return HybridEncryptPrimitive.class;
  }

  @Override
  public final Object wrap(PrimitiveCollection primitives) {
    return new WrappedHybridEncryptor(primitives);
  }
}
