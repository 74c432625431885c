/*
 * Lets callers ask for a camera update that fits bounds, or one that centres on a point at a zoom,
 * each returned in a WrappedValue. Sdk serves both straight from the Maps SDK.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes the camera moves behind CameraUpdates.
 */
public interface CameraUpdateFactoryDelegate {
    /**
     * Padding is in pixels and is kept clear on each side of the bounds.
     */
    WrappedValue newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;

    /**
     * Zoom uses the Maps zoom scale, where a larger number is closer.
     */
    WrappedValue newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    /**
     * Asks the Maps SDK's CameraUpdateFactory, which works once a map exists.
     */
    final class Sdk implements CameraUpdateFactoryDelegate {
        @Override
        public WrappedValue newLatLngBounds(LatLngBounds bounds, int padding) {
            return new WrappedValue(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }

        @Override
        public WrappedValue newLatLngZoom(LatLng latLng, float zoom) {
            return new WrappedValue(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }
}
