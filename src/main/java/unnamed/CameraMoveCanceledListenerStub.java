/*
 * Binder stub registered under the camera-move-canceled listener descriptor that turns an incoming
 * transaction with code 1 into a call to onCameraMoveCanceled.
 */
package unnamed;

import android.os.Parcel;

public abstract class CameraMoveCanceledListenerStub extends com.google.android.gms.internal.maps.zzb implements MapsCameraListener {
    public CameraMoveCanceledListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        // Other codes return false to report them as unhandled; code 1 runs the callback, then
        // writes an empty exception header to the reply.
        if (code != 1) {
            return false;
        }
        onCameraMoveCanceled();
        reply.writeNoException();
        return true;
    }
}
