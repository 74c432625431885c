/*
 * Binder stub for the maps camera-idle listener interface named in the constructor. Transaction
 * code 1 calls onCameraIdle and writes a no-exception reply; any other code returns false, so it
 * is not handled here.
 */
package unnamed;

import android.os.Parcel;

public abstract class CameraIdleListenerStub extends com.google.android.gms.internal.maps.zzb implements CameraIdleCallback {
   public CameraIdleListenerStub() {
      super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
   }

   @Override
   public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
      if (code != 1) {
         return false;
      } else {
         this.onCameraIdle();
         reply.writeNoException();
         return true;
      }
   }
}
