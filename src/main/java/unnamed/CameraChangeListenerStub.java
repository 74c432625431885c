/*
 * Receives camera-change calls arriving as parcels under the given interface descriptor, unpacks
 * the StreetViewPanoramaCamera and hands it to the subclass's onCameraChange.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public abstract class CameraChangeListenerStub extends com.google.android.gms.internal.maps.zzb implements CameraChangeListener {
    public CameraChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaCameraChangeListener");
    }

    @Override
    public final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Only transaction code 1 is handled; returning false leaves any other code unhandled.
        if (i != 1) {
            return false;
        }
        StreetViewPanoramaCamera camera = (StreetViewPanoramaCamera) com.google.android.gms.internal.maps.zzc.zza(parcel, StreetViewPanoramaCamera.CREATOR);
        com.google.android.gms.internal.base.zac.zab(parcel);
        onCameraChange(camera);
        parcel2.writeNoException();
        return true;
    }
}
