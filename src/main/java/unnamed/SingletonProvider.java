/*
 * Shared Supplier whose get returns ConfigHolder.isEnabled(), evaluated afresh on every call.
 */
package unnamed;

import java.util.List;

public final class SingletonProvider implements Supplier {
	public static final SingletonProvider INSTANCE = new SingletonProvider();

	@Override
	public final Object get() {
		List values = ConfigValues.values;
		return ConfigHolder.isEnabled();
	}
}
