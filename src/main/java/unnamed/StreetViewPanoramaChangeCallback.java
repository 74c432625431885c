package unnamed;

/** The Maps SDK's IOnStreetViewPanoramaChangeListener (obfuscated in the served library): the panorama moved to another place. */
public interface StreetViewPanoramaChangeCallback extends android.os.IInterface {
    void onPanoramaChange(com.google.android.gms.maps.model.StreetViewPanoramaLocation location);
}
