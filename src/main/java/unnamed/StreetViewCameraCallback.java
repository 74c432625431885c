package unnamed;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewCameraCallback extends StreetViewCameraCallbackStub {
    /**
     * Neither argument is stored, so instances hold no state.
     */
    public StreetViewCameraCallback(StreetViewPanoramaController controller,
            StreetViewPanoramaController.CameraChangeListener listener) {
    }

    @Override
    public final void onCameraChange(StreetViewPanoramaCamera camera) {
        throw null;
    }
}
