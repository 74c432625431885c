package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The Maps SDK's map fragment, handing its map out as a ViewModelHost.
 */
public class MapFragment extends SupportMapFragment {

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        super.getMapAsync((GoogleMap map) -> callback.onMapReady(new ViewModelHost(map)));
    }
}
