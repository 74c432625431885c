/*
 * Rebuilds a zzab from a safe-parcel stream. The header check yields the payload's end position,
 * and tagged fields are read until that position: fields 1 and 3 as ints, field 2 as a string.
 * Unknown ids are skipped, and the stream must stop exactly at the end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzab;

public final class AuthParcelCreator implements Parcelable.Creator {
   @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep 0, null and 0.
        int version = 0;
        String description = null;
        int code = 0;

        while (parcel.dataPosition() < start) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                description = SafeParcelReader.createString(parcel, header);
            } else if (field == 3) {
                code = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, start);
        return new zzab(version, description, code);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzab[size];
    }
}
