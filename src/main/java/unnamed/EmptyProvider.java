/*
 * Supplier singleton whose get returns the value produced by ThreadPools2.value().
 */
package unnamed;

import java.util.List;

public final class EmptyProvider implements Supplier {
  public static final EmptyProvider instance = new EmptyProvider();

  @Override
  public final Object get() {
    List list = ConfigValues.items;
    return ThreadPools2.value();
  }
}
