package unnamed;

/**
 * Builds a DataLoader from the given LoaderRegistry.
 */
public interface wj1<T, Y> {

    DataLoader<T, Y> d(LoaderRegistry multiFactory);

}
