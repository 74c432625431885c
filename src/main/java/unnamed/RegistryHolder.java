/*
 * Keeps a process-wide ComponentApi that starts as a ClientComponent built with null. The field is
 * volatile, so a reassigned value is seen by readers on other threads.
 */
package unnamed;

public final class RegistryHolder {
   public static final ComponentApi DEFAULT_REGISTRY = new ClientComponent(null);
   public static volatile ComponentApi registry;

   static {
      registry = DEFAULT_REGISTRY;
   }

   public static ComponentApi getRegistry() {
      return registry;
   }
}
