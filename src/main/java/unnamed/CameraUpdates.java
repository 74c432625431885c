/*
 * Static helpers that build map camera updates through a shared CameraUpdateFactoryDelegate and
 * wrap each result in a CheckedWrapper. setCameraUpdateFactory must be called before either
 * newLatLng method, because both read the factory through a not-null check. Remote failures are
 * rethrown as the unchecked RuntimeRemoteException.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class CameraUpdates {
    /**
     * Shared process-wide. It stays null until setCameraUpdateFactory installs a delegate.
     */
    public static CameraUpdateFactoryDelegate cameraUpdateFactory;

    public static CheckedWrapper newLatLngBounds(LatLngBounds latLngBounds, int i) {
        // Null bounds are rejected with a message before the factory is touched.
        ApiClientUtils.checkNotNullWithMessage(latLngBounds, "bounds must not be null");
        try {
            // The int argument is passed to the delegate unchanged, together with the bounds.
            return new CheckedWrapper(getCameraUpdateFactory().newLatLngBounds(latLngBounds, i));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public static CheckedWrapper newLatLngZoom(LatLng latLng, float f) {
        ApiClientUtils.checkNotNullWithMessage(latLng, "latLng must not be null");
        try {
            return new CheckedWrapper(getCameraUpdateFactory().newLatLngZoom(latLng, f));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public static void setCameraUpdateFactory(CameraUpdateFactoryDelegate delegate) {
        cameraUpdateFactory = ApiClientUtils.checkNotNull(delegate);
    }

    /**
     * Reading the factory before it has been set fails with the "CameraUpdateFactory is not
     * initialized" message.
     */
    public static CameraUpdateFactoryDelegate getCameraUpdateFactory() {
        return ApiClientUtils.checkNotNullWithMessage(cameraUpdateFactory, "CameraUpdateFactory is not initialized");
    }
}
