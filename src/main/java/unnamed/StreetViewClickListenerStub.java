/*
 * Binder stub for street view panorama click callbacks: the constructor gives the interface
 * descriptor, and zza handles transaction code 1. For that code it passes the
 * StreetViewPanoramaOrientation taken from the incoming parcel to onStreetViewPanoramaClick and
 * writes a no-exception reply. Every other code returns false, and subclasses supply
 * onStreetViewPanoramaClick.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public abstract class StreetViewClickListenerStub extends com.google.android.gms.internal.maps.zzb implements StreetViewClickCallback {
   public StreetViewClickListenerStub() {
      super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaClickListener");
   }

   @Override
   public final boolean zza(int code, Parcel in, Parcel out, int flags) {
      if (code == 1) {
         StreetViewPanoramaOrientation orientation = (StreetViewPanoramaOrientation)com.google.android.gms.internal.maps.zzc.zza(in, StreetViewPanoramaOrientation.CREATOR);
         com.google.android.gms.internal.base.zac.zab(in);
         this.onStreetViewPanoramaClick(orientation);
         out.writeNoException();
         return true;
      }

      return false;
   }
}
