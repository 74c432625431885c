package unnamed;

/** A service of a ServiceContainer that may become available later; DependencyResolver only hands it on. */
public interface ServiceSupplier {
}
