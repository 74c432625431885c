package unnamed;

/**
 * The hermetic file overrides that a {@link FlagsContext} may carry; it holds them as a value only.
 */
public final class HermeticFileOverrides {
}
