package unnamed;

import java.util.List;

public final class EmptyListSupplier implements Supplier {

    public static final EmptyListSupplier INSTANCE = new EmptyListSupplier();

    /**
     * Reads the registry field before computing the value, so registry class initialization runs
     * first.
     */
    @Override
    public final Object get() {
        // Touches the registry so that its static state is initialized first
        List flags = FlagRegistry.flags;
        return TimeUtil.getDefaultValue();
    }
}
