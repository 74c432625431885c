/*
 * Stores StoredItem objects by name: add, look up, remove and list names.
 */
package unnamed;

import java.util.List;

public interface ItemRegistry {
  void register(StoredItem item);

  StoredItem find(String name);

  void remove(String name);

  List<String> listNames();
}
