package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public abstract class StreetViewClickListenerStub extends BinderStub implements StreetViewClickCallback {
   public StreetViewClickListenerStub() {
      super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaClickListener");
   }

   @Override
   public final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {
      if (code == 1) {
         StreetViewPanoramaOrientation orientation = (StreetViewPanoramaOrientation)ParcelHelper.createParcelable(in, StreetViewPanoramaOrientation.CREATOR);
         // Rejects leftover data after the orientation, before the callback runs.
         ParcelHelper.enforceNoDataAvail(in);
         this.onStreetViewPanoramaClick(orientation);
         out.writeNoException();
         return true;
      }

      return false;
   }
}
