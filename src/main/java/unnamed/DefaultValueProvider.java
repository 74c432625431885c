/*
 * Supplies the current TimeUtil value, narrowed to int and boxed as an Integer.
 */
package unnamed;

import java.util.List;

public final class DefaultValueProvider implements Supplier {

  public static final DefaultValueProvider INSTANCE = new DefaultValueProvider();

  @Override
  public final Object get() {
    List values = ValueRegistry.values;
    return (int) TimeUtil.getValue();
  }
}
