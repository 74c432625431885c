package unnamed;

import java.util.List;

public final class EmptyListSupplierAlt implements Supplier {

    public static final EmptyListSupplierAlt INSTANCE = new EmptyListSupplierAlt();

    /**
     * Same registry read as the other supplier, but returns the alternate value.
     */
    @Override
    public final Object get() {
        // Touches the registry so that its static state is initialized first
        List flags = FlagRegistry.flags;
        return TimeUtil.getAlternateValue();
    }
}
