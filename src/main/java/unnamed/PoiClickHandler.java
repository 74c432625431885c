/*
 * Subclass of the maps library's internal POI click stub, built from a GoogleMap and an
 * OnPoiClickListener, that overrides zzb, which receives the clicked PointOfInterest.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.zzbc;
import com.google.android.gms.maps.model.PointOfInterest;

public final class PoiClickHandler extends zzbc
{
    public PoiClickHandler(GoogleMap controller, GoogleMap.OnPoiClickListener listener)
    {
    }

    @Override
    public final void zzb(PointOfInterest poiInfo)
    {
        // Always fails with a NullPointerException.
        throw null;
    }
}
