package unnamed;

/** Measurement's flag values that {@code ConfigHolder} reads: the flags' defaults (off). */
public final class DefaultConfigSource implements IndicatorState {
    public boolean isVisible() { return false; }

    public boolean isActive() { return false; }
}
