package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public abstract class CameraChangeListenerStub extends BinderStub implements CameraChangeListener {
    public CameraChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaCameraChangeListener");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Only transaction code 1 is handled. Any other code returns false and is left unprocessed
        // here.
        if (i != 1) {
            return false;
        }
        StreetViewPanoramaCamera camera = (StreetViewPanoramaCamera) ParcelHelper.createParcelable(parcel, StreetViewPanoramaCamera.CREATOR);
        // Runs before onCameraChange, so the parcel is checked before the listener is notified.
        ParcelHelper.enforceNoDataAvail(parcel);
        onCameraChange(camera);
        parcel2.writeNoException();
        return true;
    }
}
