/*
 * Receives street view panorama change calls over a Play services binder interface and forwards
 * the decoded location to onPanoramaChange.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/** Binder stub that dispatches street view panorama change callbacks. */
public abstract class StreetViewPanoramaChangeListenerStub extends com.google.android.gms.internal.maps.zzb implements
        StreetViewPanoramaChangeCallback {
    public StreetViewPanoramaChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaChangeListener");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is handled; returning false tells the binder the code is
        // unknown.
        if (code != 1) {
            return false;
        }
        StreetViewPanoramaLocation location = (StreetViewPanoramaLocation) com.google.android.gms.internal.maps.zzc.zza(data, StreetViewPanoramaLocation.CREATOR);
        com.google.android.gms.internal.base.zac.zab(data);
        onPanoramaChange(location);
        // writeNoException marks the reply as a success for the remote caller.
        reply.writeNoException();
        return true;
    }
}
