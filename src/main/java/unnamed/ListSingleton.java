package unnamed;

import java.util.List;

public final class ListSingleton implements Supplier {
  public static final ListSingleton INSTANCE = new ListSingleton();

  @Override
  public final Object get() {
    // Reads the flag list so its holder class is initialized first.
    List flags = FlagRegistry.flags;
    // Returns the list value once the flag holder is loaded.
    return ConfigValues.getListValue();
  }
}
