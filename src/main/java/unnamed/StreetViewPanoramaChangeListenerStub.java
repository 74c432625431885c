package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/** Binder stub that dispatches street view panorama change callbacks. */
public abstract class StreetViewPanoramaChangeListenerStub extends BinderStub implements
        StreetViewPanoramaChangeCallback {
    public StreetViewPanoramaChangeListenerStub() {
        // The descriptor must match the remote interface or the transaction is rejected.
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaChangeListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction 1 is handled; other codes return false.
        if (code != 1) {
            return false;
        }
        StreetViewPanoramaLocation location = (StreetViewPanoramaLocation) ParcelHelper.readTyped(data, StreetViewPanoramaLocation.CREATOR);
        // Checks the whole parcel was consumed before the callback runs.
        ParcelHelper.enforceFullyRead(data);
        onPanoramaChange(location);
        reply.writeNoException();
        return true;
    }
}
