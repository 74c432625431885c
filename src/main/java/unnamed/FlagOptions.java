package unnamed;

/**
 * The options that a {@link RefreshableFlag} is built with; it reads none of them.
 */
public final class FlagOptions {
}
