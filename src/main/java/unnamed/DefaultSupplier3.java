/*
 * Returns the current FeatureFlags value through one shared singleton instance.
 */
package unnamed;

import java.util.List;

public final class DefaultSupplier3 implements Supplier {

	public static final DefaultSupplier3 INSTANCE = new DefaultSupplier3();

	@Override public final Object get() {
		List flags = FlagRegistry.FLAGS;
		return FeatureFlags.currentValue();
	}
}
