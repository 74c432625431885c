/*
 * Shared singleton ValueSupplier whose get returns the result of DefaultValues.get().
 */
package unnamed;

import java.util.List;

public final class EmptyProvider2 implements ValueSupplier {

  public static final EmptyProvider2 INSTANCE = new EmptyProvider2();

  @Override
  public final Object get() {
    List list = ValueRegistry.ENTRIES;
    return DefaultValues.get();
  }
}
