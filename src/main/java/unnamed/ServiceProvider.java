package unnamed;

/** Gives a service of a ServiceContainer (or the set of them) when asked. */
public interface ServiceProvider {
    Object get();
}
