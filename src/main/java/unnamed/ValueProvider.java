/*
 * Singleton Supplier whose get returns TimeUtil.now(), narrowed by an int cast and boxed as an
 * Integer.
 */
package unnamed;

import java.util.List;

public final class ValueProvider
  implements Supplier
{
  public static final ValueProvider INSTANCE = new ValueProvider();
  
  @Override
  public final Object get()
  {
    List entries = ValueRegistry.ENTRIES;
    return Integer.valueOf((int)TimeUtil.now());
  }
}
