package unnamed;

/**
 * Another name for OnMapReadyCallback.
 */
public interface MapReadyListener extends OnMapReadyCallback {
}
