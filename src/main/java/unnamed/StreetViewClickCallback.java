package unnamed;

/** The Maps SDK's IOnStreetViewPanoramaClickListener (obfuscated in the served library): the panorama was tapped. */
public interface StreetViewClickCallback extends android.os.IInterface {
    void onStreetViewPanoramaClick(com.google.android.gms.maps.model.StreetViewPanoramaOrientation orientation);
}
