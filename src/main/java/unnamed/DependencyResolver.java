/*
 * Static shortcuts for a ServiceContainer. The Class overloads wrap the class with ServiceKey.of
 * and forward to get, getDeferred, getProvider or setOf, while resolveSet reads the container's
 * set provider at once.
 */
package unnamed;

import java.util.Set;

public final class DependencyResolver {
  public static Object resolveInstance(ServiceContainer holder, ServiceKey key) {
    ServiceProvider provider = holder.getProvider(key);
    // Yields null rather than failing when the container has no provider for the key.
    return provider == null ? null : provider.get();
  }

  public static Object resolveClassInstance(ServiceContainer holder, Class cls) {
    return holder.get(ServiceKey.of(cls));
  }

  public static ServiceSupplier resolveProvider(ServiceContainer holder, Class cls) {
    return holder.getDeferred(ServiceKey.of(cls));
  }

  public static ServiceProvider resolveHolder(ServiceContainer holder, Class cls) {
    return holder.getProvider(ServiceKey.of(cls));
  }

  public static Set resolveSet(ServiceContainer holder, ServiceKey key) {
    return (Set) holder.setOfProvider(key).get();
  }

  public static Set resolveClassSet(ServiceContainer holder, Class cls) {
    return holder.setOf(ServiceKey.of(cls));
  }
}
