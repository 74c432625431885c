/*
 * Binder stub for the fused location provider callback interface: transaction code 1 reads a typed
 * location object from the incoming parcel and passes it to onResult, while any other code returns
 * false as unhandled.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.internal.location.zzad;

public abstract class FusedLocationCallbackStub extends BinderStub2 implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2, int flags) {
        if (code != 1) {
            return false;
        }

        zzad location = ParcelHelper.readTypedObject(parcel, zzad.CREATOR);
        onResult(location);
        return true;
    }
}
