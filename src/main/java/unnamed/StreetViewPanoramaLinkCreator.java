package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int s = SafeParcelReader.O(parcel);
        // Fields absent from the parcel stay null and 0.
        String st = null;
        float t = 0.0f;
        // Reads headers until the position reaches s; only ids 2 and 3 are read, any other id
        // takes the default branch.
        while (parcel.dataPosition() < s) {
            int p = SafeParcelReader.E(parcel);
            switch (SafeParcelReader.w(p)) {
                case 2:
                    st = SafeParcelReader.q(parcel, p);
                    break;
                case 3:
                    t = SafeParcelReader.C(parcel, p);
                    break;
                default:
                    SafeParcelReader.N(parcel, p);
                    break;
            }
        }
        SafeParcelReader.v(parcel, s);
        // Field 2 is the first constructor argument and field 3 the second.
        return new StreetViewPanoramaLink(st, t);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaLink[size];
    }
}
