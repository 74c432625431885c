package unnamed;

import java.util.List;

public final class IntSingleton implements Supplier {
  public static final IntSingleton INSTANCE = new IntSingleton();

  @Override
  public final Object get() {
    // Reads the flag list so its holder class is initialized first.
    List flags = FlagRegistry.flags;
    // Narrows the numeric value to an int, dropping any fraction or high bits.
    return (int) ConfigValues.getNumericValue();
  }
}
