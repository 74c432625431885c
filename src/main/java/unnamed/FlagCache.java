package unnamed;

/**
 * The flags' value store as {@link RefreshableFlag} checks it: until one is set, flags give their defaults.
 */
public final class FlagCache {
    public static volatile Object store;
}
