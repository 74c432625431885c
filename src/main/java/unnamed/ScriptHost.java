package unnamed;

/** The measurement service that hands {@code UnmonitoredFunction} its calls; no member is called. */
public final class ScriptHost {
}
