package unnamed;

import java.util.Set;

/** Firebase components' container as DependencyResolver looks services up in it, by their ServiceKey. */
public interface ServiceContainer {
    Object get(ServiceKey key);

    ServiceSupplier getDeferred(ServiceKey key);

    ServiceProvider getProvider(ServiceKey key);

    ServiceProvider setOfProvider(ServiceKey key);

    Set setOf(ServiceKey key);
}
