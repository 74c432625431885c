/*
 * Singleton Supplier whose get() returns ConfigValues.getValue(); callers share the one INSTANCE.
 */
package unnamed;

import java.util.List;

public final class EmptyListSupplier2 implements Supplier {

    public static final EmptyListSupplier2 INSTANCE = new EmptyListSupplier2();

    @Override
    public final Object get() {
        // Unused read of the registry.
        List flags = FlagRegistry.flags;
        return ConfigValues.getValue();
    }
}
