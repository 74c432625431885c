package unnamed;

/**
 * Told once the map of a MapFragment is ready to use.
 */
public interface OnMapReadyCallback {
    void onMapReady(ViewModelHost map);
}
