package unnamed;

import java.util.List;

public final class TimestampSupplier implements Supplier {
    public static final TimestampSupplier INSTANCE = new TimestampSupplier();

    @Override
    public final Object get() {
        // Reading the registry makes sure the flag definitions are loaded first
        List flags = FlagRegistry.FLAGS;
        // The long flag is narrowed to int, so values outside the int range wrap.
        return (int) FlagValues.readLongFlag();
    }


}
