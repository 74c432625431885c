/*
 * Rebuilds a GroundOverlayOptions from a SafeParcel-encoded Parcel. createFromParcel reads field
 * headers up to the object's end position, stores each known field id in a local and skips unknown
 * ones. It then checks the end position and passes the locals to the GroundOverlayOptions
 * constructor, while newArray supplies typed arrays for the Parcelable machinery.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GroundOverlayOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Fields missing from the parcel keep these defaults: null references, 0 for floats, and
        // false for visible and clickable.
        IBinder imageBinder = null;
        LatLng location = null;
        LatLngBounds bounds = null;
        boolean visible = false;
        float width = 0.0F;
        float height = 0.0F;
        float bearing = 0.0F;
        float zIndex = 0.0F;
        float transparency = 0.0F;
        float anchorU = 0.0F;
        float anchorV = 0.0F;
        boolean clickable = false;
        // validateObjectHeader returns the absolute position where this object's data ends; the
        // loop stops there, so any parcel data after it is not read here.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end)
        {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 2 through 13 map in order to image, location, width, height, bounds, bearing,
            // zIndex, visible, transparency, anchorU, anchorV and clickable. Each case continues
            // the loop, so only unmatched ids reach skipUnknownField.
            switch (SafeParcelReader.getFieldId(header))
            {
                case 2:
                    imageBinder = SafeParcelReader.readIBinder(parcel, header);
                    continue;
                case 3:
                    location = (LatLng)SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    continue;
                case 4:
                    width = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 5:
                    height = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 6:
                    bounds = (LatLngBounds)SafeParcelReader.createParcelable(parcel, header, LatLngBounds.CREATOR);
                    continue;
                case 7:
                    bearing = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 8:
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 9:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 10:
                    transparency = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 11:
                    anchorU = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 12:
                    anchorV = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 13:
                    clickable = SafeParcelReader.readBoolean(parcel, header);
                    continue;
            }
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        // Fails the parse if the last field read ran past the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GroundOverlayOptions(imageBinder, location, width, height, bounds, bearing, zIndex, visible, transparency, anchorU, anchorV, clickable);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new GroundOverlayOptions[size];
    }
}
