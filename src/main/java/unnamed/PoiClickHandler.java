package unnamed;

import com.google.android.gms.maps.model.PointOfInterest;

/**
 * Listener for point-of-interest clicks on the map, built from a controller and a listener.
 */
public final class PoiClickHandler extends PoiClickListenerStub
{
    public PoiClickHandler(MapController controller, MapController.OnPoiClickListener listener)
    {
    }

    @Override
    public final void onPoiClick(PointOfInterest poiInfo)
    {
        // Always fails with a NullPointerException.
        throw null;
    }
}
