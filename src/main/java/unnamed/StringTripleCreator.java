/*
 * Rebuilds a zzrg from a Parcel in SafeParcelable layout that holds up to three strings under
 * field ids 1, 2 and 3. The strings are passed to the constructor in id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzrg;

public final class StringTripleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        String third = null;
        // read each field by its id until the end of the object
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // The nested checks route id 1 to first, id 2 to second, id 3 to third, and any other
            // id to skip. A repeated id keeps its last value.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                        continue;
                    }
                    third = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                second = SafeParcelReader.createString(parcel, header);
                continue;
            }
            first = SafeParcelReader.createString(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Any id not present in the parcel leaves its string null.
        return new zzrg(first, second, third);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzrg[size];
    }
}
