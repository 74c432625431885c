/*
 * Rebuilds a zzqy from a safe-parcel holding two optional strings under field ids 1 and 2. Any
 * other field is skipped, a missing one stays null, and the read must end exactly at the object's
 * end offset; newArray gives typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzqy;

public final class AuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String firstString = null;
        String secondString = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstString = SafeParcelReader.createString(in, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                secondString = SafeParcelReader.createString(in, header);
            }
        }
        // Throws a parse exception if a field's length carried the read past the end offset taken
        // from the header.
        SafeParcelReader.ensureAtEnd(in, end);
        return new zzqy(firstString, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzqy[size];
    }
}
