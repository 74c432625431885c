/*
 * Rebuilds a zzrm from a safe-parcel with a nested PhoneAuthCredential under field 1 and strings
 * under fields 2 and 3. Unknown fields are skipped and missing ones stay null. The read must end
 * exactly at the end offset taken from the object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzrm;
import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneAuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        PhoneAuthCredential credential = null;
        String firstString = null;
        String secondString = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                // The nested credential is decoded from this field's bytes by
                // PhoneAuthCredential.CREATOR.
                credential = SafeParcelReader.createParcelable(in, header, PhoneAuthCredential.CREATOR);
            } else if (fieldId == 2) {
                firstString = SafeParcelReader.createString(in, header);
            } else if (fieldId != 3) {
                // Field 3 falls to the final else; any id other than 1, 2 or 3 is skipped using
                // the length in its header.
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                secondString = SafeParcelReader.createString(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new zzrm(credential, firstString, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzrm[size];
    }
}
