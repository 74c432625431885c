/*
 * Base for a Binder callback registered under the maps info-window-click interface descriptor;
 * subclasses supply onInfoWindowClick, which receives the unpacked argument.
 */
package unnamed;

import android.os.Parcel;

public abstract class InfoWindowClickListenerStub extends com.google.android.gms.internal.maps.zzb implements InfoWindowClickCallback 
{
    public InfoWindowClickListenerStub()
    {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2)
    {
        // Only transaction code 1 is handled; any other code returns false without reading the
        // parcel.
        if (i != 1) 
        {
            return false;
        }
        else
        {
            com.google.android.gms.internal.maps.zzx wrapped = com.google.android.gms.internal.maps.zzw.zzb(parcel.readStrongBinder());
            com.google.android.gms.internal.base.zac.zab(parcel);
            onInfoWindowClick(wrapped);
            // The reply parcel records success before true is returned.
            parcel2.writeNoException();
            return true;
        }
    }
}
