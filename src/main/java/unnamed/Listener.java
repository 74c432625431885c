package unnamed;

/** The listener type that NoOpListener implements (stand-in: no members are called). */
public interface Listener {
}
