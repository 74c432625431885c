/*
 * Primitive factory that declares DecryptPrimitive as both its input and output class and wraps a
 * KeysetHandle in a WrappedDecryptPrimitive; it also holds a java.util.logging Logger named after
 * the class.
 */
package unnamed;

import java.util.logging.Logger;

public final class LoggerProvider implements PrimitiveFactory2 {
  public static final Logger logger = Logger.getLogger(LoggerProvider.class.getName());

  public static Logger getLogger() {
    return logger;
  }

  @Override
  public final Class getInputPrimitiveClass() {
    return DecryptPrimitive.class;
  }

  @Override
  public final Class getPrimitiveClass() {
    return DecryptPrimitive.class;
  }

  @Override
  public final Object create(KeysetHandle keysetHandle) {
    return new WrappedDecryptPrimitive(keysetHandle);
  }
}
