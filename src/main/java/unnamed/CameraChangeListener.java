package unnamed;

/** The Maps SDK's IOnStreetViewPanoramaCameraChangeListener (obfuscated in the served library): the panorama's camera changed. */
public interface CameraChangeListener extends android.os.IInterface {
    void onCameraChange(com.google.android.gms.maps.model.StreetViewPanoramaCamera camera);
}
