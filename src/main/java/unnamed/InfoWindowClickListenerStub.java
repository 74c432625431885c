package unnamed;

import android.os.Parcel;

public abstract class InfoWindowClickListenerStub extends BinderStub implements InfoWindowClickCallback 
{
    public InfoWindowClickListenerStub()
    {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2)
    {
        // Only transaction code 1, the info-window click, is handled; other codes return false.
        if (i != 1) 
        {
            return false;
        }
        else
        {
            WrappedBinderObject wrapped = WrappedBinderObjectStub.fromBinder(parcel.readStrongBinder());
            // The incoming parcel must be fully consumed before the callback runs.
            ParcelHelper.ensureFullyRead(parcel);
            onInfoWindowClick(wrapped);
            parcel2.writeNoException();
            return true;
        }
    }
}
