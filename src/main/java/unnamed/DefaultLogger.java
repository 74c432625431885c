package unnamed;

/** Registry's default logger (stand-in: no members are called). */
public final class DefaultLogger implements Logger2 {
    public DefaultLogger(Object delegate) {
    }
}
