package unnamed;

/**
 * Another name for OnMapReadyCallback.
 */
public interface OnMapReadyListener extends OnMapReadyCallback {
}
