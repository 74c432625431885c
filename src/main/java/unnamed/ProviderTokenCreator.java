/*
 * Rebuilds zzrc objects from a Parcel in the safe-parcel format. It reads field headers until the
 * object's end position, taking field 1 and field 2 as strings and skipping any other field id. It
 * then checks that reading stopped exactly at that end. A field absent from the parcel stays null,
 * and field 1 becomes the first constructor argument.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzrc;

public final class ProviderTokenCreator implements Parcelable.Creator<zzrc> {
    @Override
    public final zzrc createFromParcel(Parcel parcel) {
        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str2 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzrc(str2, str);
    }

    @Override
    public final zzrc[] newArray(int i) {
        return new zzrc[i];
    }
}
