/*
 * Rebuilds a zzaf from a safe-parcel encoded Parcel by reading fields up to the object's end
 * offset. Field 1 is kept as an int, field 2 as a String and field 3 as a byte array, and all
 * three are then passed to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzaf;

public final class ByteArrayParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzaf[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The returned end offset bounds the loop. Fields may arrive in any order, and a repeated
        // id overwrites the earlier value. Absent fields stay 0 or null.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        String stringValue = null;
        byte[] bytes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                intValue = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                stringValue = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                // Ids other than 1, 2 and 3 are skipped, so a Parcel carrying extra fields still
                // parses.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bytes = SafeParcelReader.createByteArray(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaf(intValue, stringValue, bytes);
    }
}
