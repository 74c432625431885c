package unnamed;

/**
 * Holds a process-wide Logger2, starting at DEFAULT. The field is volatile so readers see the
 * latest assignment.
 */
public final class Registry {
    public static final Logger2 DEFAULT = new DefaultLogger(null);
    public static volatile Logger2 instance = DEFAULT;

    public static Logger2 getInstance() {
        return instance;
    }
}
