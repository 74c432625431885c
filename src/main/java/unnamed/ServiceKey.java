package unnamed;

/** The key of a service in a ServiceContainer: the service's class. */
public final class ServiceKey {
    public final Class type;

    public ServiceKey(Class type) {
        this.type = type;
    }

    public static ServiceKey of(Class type) {
        return new ServiceKey(type);
    }
}
