/*
 * Shared stateless instance whose h() reads ListRegistry.ENTRIES into a local and returns
 * ValueProvider.provide().
 */
package unnamed;

import java.util.List;

public final class ProvidedValueSupplier implements yl4 {
    public static final ProvidedValueSupplier INSTANCE = new ProvidedValueSupplier();

    @Override
    public final Object h() {
        List list = ListRegistry.ENTRIES;
        return ValueProvider.provide();
    }
}
