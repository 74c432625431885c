package unnamed;

/**
 * Combines CallbackRegistry and ListenerSource without adding methods of its own.
 */
public interface CombinedListener extends CallbackRegistry, ListenerSource {
}
