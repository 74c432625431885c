/*
 * Singleton Supplier whose get() returns NumericConfigValues.getValue() cast to int and boxed as
 * an Integer.
 */
package unnamed;

import java.util.List;

public final class IntegerSupplier implements Supplier {

    public static final IntegerSupplier INSTANCE = new IntegerSupplier();

    @Override
    public final Object get() {
        // Unused read of the registry.
        List flags = FlagRegistry.flags;
        return (int) NumericConfigValues.getValue();
    }
}
