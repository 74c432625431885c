/*
 * Singleton Supplier whose get returns the current value of TimeUtil.getTime().
 */
package unnamed;

import java.util.List;

public final class DefaultProvider implements Supplier {
   public static final DefaultProvider INSTANCE = new DefaultProvider();

   @Override
   public final Object get() {
      List list = ConfigValues.entries;
      return TimeUtil.getTime();
   }
}
