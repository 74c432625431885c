/*
 * Supplies ValueSource's current value, narrowed to int and boxed, through one shared instance.
 */
package unnamed;

import java.util.List;

public final class DefaultSupplier2 implements Supplier {

    public static final DefaultSupplier2 INSTANCE = new DefaultSupplier2();

    @Override
    public final Object get() {
        List entries = ValueRegistry.entries;
        return (int) ValueSource.getValue();
    }
}
