package unnamed;

/** The measurement service that hands {@code SilentFunction} its calls; no member is called. */
public final class FunctionHost {
}
