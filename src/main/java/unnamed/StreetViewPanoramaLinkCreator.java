/*
 * Rebuilds a StreetViewPanoramaLink from a SafeParcel-encoded Parcel. createFromParcel reads field
 * 2 as the panorama id string and field 3 as the bearing float until the header's end position.
 * Other field ids are skipped, and missing fields stay null and 0.0. ensureAtEnd checks that
 * reading stopped at that end; newArray supplies typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int s = SafeParcelReader.validateObjectHeader(parcel);
        String st = null;
        float t = 0.0f;
        while (parcel.dataPosition() < s) {
            int p = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(p)) {
                case 2:
                    st = SafeParcelReader.createString(parcel, p);
                    break;
                case 3:
                    t = SafeParcelReader.readFloat(parcel, p);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, p);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, s);
        return new StreetViewPanoramaLink(st, t);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaLink[size];
    }
}
