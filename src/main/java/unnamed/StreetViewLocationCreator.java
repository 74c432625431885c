/*
 * Rebuilds a StreetViewPanoramaLocation from a SafeParcelable parcel. createFromParcel reads the
 * object header to learn where the object ends, then reads fields by id until that point: id 2 is
 * the link array, 3 the position and 4 the panorama id string. Unknown ids are skipped and absent
 * fields stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewLocationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        StreetViewPanoramaLink[] streetViewPanoramaLinkArr = null;
        LatLng latLng = null;
        String str = null;
        // Fields are matched by id rather than position, so their order in the parcel does not
        // matter.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    streetViewPanoramaLinkArr = SafeParcelReader.createTypedArray(parcel, header, StreetViewPanoramaLink.CREATOR);
                    break;
                case 3:
                    latLng = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 4:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping by the header's size lets the loop step past fields this reader
                    // does not know.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end, so a corrupt parcel is
        // rejected.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StreetViewPanoramaLocation(streetViewPanoramaLinkArr, latLng, str);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a typed array so Parcel can fill it with StreetViewPanoramaLocation objects.
        return new StreetViewPanoramaLocation[i];
    }
}
