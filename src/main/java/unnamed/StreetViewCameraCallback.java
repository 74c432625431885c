/*
 * Street View panorama camera-change callback built on CameraChangeListenerStub. Its constructor
 * accepts a panorama and a camera-change listener but stores neither.
 */
package unnamed;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewCameraCallback extends CameraChangeListenerStub {
    public StreetViewCameraCallback(com.google.android.gms.maps.StreetViewPanorama controller,
            com.google.android.gms.maps.StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener listener) {
    }

    @Override
    public final void onCameraChange(StreetViewPanoramaCamera camera) {
        throw null;
    }
}
