/*
 * Supplies the current time from TimeUtil.now, narrowed to an int and boxed, through a shared
 * singleton.
 */
package unnamed;

import java.util.List;

public final class TimeSupplier implements Supplier {
    public static final TimeSupplier INSTANCE = new TimeSupplier();

    @Override
    public final Object get() {
        List values = ConfigValues.VALUES;
        return Integer.valueOf((int) TimeUtil.now());
    }
}
