package unnamed;

/**
 * A check on a remind item against the value of a located service: whether it applies to the item, and whether a
 * value fails it (what InvertedCheck extends).
 */
public abstract class PredicateBase<T> {
    public final ServiceLocator service;

    public PredicateBase(ServiceLocator service) {
        this.service = service;
    }

    public abstract boolean test(RemindItem item);

    public abstract boolean negate(T value);
}
