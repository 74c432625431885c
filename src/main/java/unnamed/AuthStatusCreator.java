/*
 * Decodes a zztk from a safe-parcel using the same header-and-loop pattern: a Status at id 1, a
 * zze at id 2, and strings at ids 3 and 4. Any of these stays null if the parcel lacks it. Unknown
 * ids are skipped by length, and ensureAtEnd confirms the reader finished exactly at the object's
 * end before the four values go to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zztk;
import com.google.firebase.auth.zze;

public final class AuthStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both strings start null; id 3 fills str2 and id 4 fills str, and str2 is passed to the
        // constructor ahead of str.
        String str2 = str = null;
        zze credential = null;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    break;
                }
                case 2: {
                    credential = SafeParcelReader.createParcelable(parcel, header, zze.CREATOR);
                    break;
                }
                case 3: {
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                } default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zztk(status, credential, str2, str);
    }

    @Override
    public final Object[] newArray(int n) {
        return new zztk[n];
    }
}
