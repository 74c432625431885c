/*
 * Rebuilds a LatLngBounds from a SafeParcelable-format parcel by reading tagged fields until the
 * object's end position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LatLng latLng = null;
        LatLng latLng2 = null;
        // Fields can arrive in any order. Field 2 becomes the first constructor argument
        // (southwest) and field 3 the second (northeast); an absent field stays null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latLng2 = (LatLng) SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    latLng = (LatLng) SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped, so extra fields do not break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LatLngBounds(latLng2, latLng);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LatLngBounds[i];
    }
}
