package unnamed;

/** The Maps SDK's IOnInfoWindowClickListener (obfuscated in the served library): a marker's info window was tapped. */
public interface InfoWindowClickCallback extends android.os.IInterface {
    void onInfoWindowClick(com.google.android.gms.internal.maps.zzx marker);
}
