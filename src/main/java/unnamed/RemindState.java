package unnamed;

/**
 * Whether a remind item is switched on (what InvertedCheck reads).
 */
public final class RemindState {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
