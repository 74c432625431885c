package unnamed;

/**
 * Tells its listeners when an action happens (what ShutdownCallback listens to).
 */
public final class ActionListenerRegistry {
    public interface Listener {
        void onAction();
    }
}
