/*
 * Reads a zzru from a SafeParcelable parcel: string fields with ids 1, 2 and 3 fill its three
 * constructor arguments in that order, other ids are skipped, and absent fields stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzru;

public final class TokenInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int w = SafeParcelReader.getFieldId(header);
            if (w == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (w == 2) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (w != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str3 = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the read position does not land exactly on the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzru(str, str2, str3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzru[i];
    }

}
