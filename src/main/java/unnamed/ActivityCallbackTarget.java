package unnamed;

/**
 * Receiver handed to ActivityLifecycleLogger; the logger only keeps it.
 */
public interface ActivityCallbackTarget {
}
