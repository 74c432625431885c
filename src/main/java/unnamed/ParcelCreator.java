/*
 * Rebuilds a zzaay from a parcel written in the SafeParcelable format. It reads the object header
 * to find where the object ends, then reads field headers until that end. String fields 2 to 9, 12
 * to 15 and 17, and boolean fields 10, 11 and 16, go into locals, which are passed to the
 * constructor in field-id order. Fields missing from the parcel keep null or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzaay;

public final class ParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object. Reading stops there, so data after the
        // object is left for the enclosing reader.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local starts at the value used when its field is absent: null for strings and false
        // for flags.
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        String field8 = null;
        String field9 = null;
        boolean flag10 = false;
        boolean flag11 = false;
        String field12 = null;
        String field13 = null;
        String field14 = null;
        String field15 = null;
        boolean flag16 = false;
        String field17 = null;
        // The loop exits only through this position check, so an object with no fields yields an
        // instance built entirely from defaults.
        do {
            if (parcel.dataPosition() >= end) {
                break;
            }
            // Each header carries the field id and the field's size. The id picks the slot, and
            // the header is passed on so each read consumes the right number of bytes.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
            // A repeated field id overwrites the earlier value, so the last occurrence wins.
            case 2:
                field2 = SafeParcelReader.createString(parcel, header);
                break;

            case 3:
                field3 = SafeParcelReader.createString(parcel, header);
                break;

            case 4:
                field4 = SafeParcelReader.createString(parcel, header);
                break;

            case 5:
                field5 = SafeParcelReader.createString(parcel, header);
                break;

            case 6:
                field6 = SafeParcelReader.createString(parcel, header);
                break;

            case 7:
                field7 = SafeParcelReader.createString(parcel, header);
                break;

            case 8:
                field8 = SafeParcelReader.createString(parcel, header);
                break;

            case 9:
                field9 = SafeParcelReader.createString(parcel, header);
                break;

            case 10:
                flag10 = SafeParcelReader.readBoolean(parcel, header);
                break;

            case 11:
                flag11 = SafeParcelReader.readBoolean(parcel, header);
                break;

            case 12:
                field12 = SafeParcelReader.createString(parcel, header);
                break;

            case 13:
                field13 = SafeParcelReader.createString(parcel, header);
                break;

            case 14:
                field14 = SafeParcelReader.createString(parcel, header);
                break;

            case 15:
                field15 = SafeParcelReader.createString(parcel, header);
                break;

            case 16:
                flag16 = SafeParcelReader.readBoolean(parcel, header);
                break;

            case 17:
                field17 = SafeParcelReader.createString(parcel, header);
                break;

            default:
                // Unknown ids, including id 1, are skipped by their size rather than causing a
                // failure, so a writer can add fields this reader does not handle.
                SafeParcelReader.skipUnknownField(parcel, header);
                break;
            }
        } while (true);
        // Fails unless the position ended exactly at end, so a wrong field size is caught here
        // instead of silently misaligning later reads.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaay(field2, field3, field4, field5, field6, field7, field8, field9, flag10, flag11, field12, field13, field14, field15, flag16, field17);
    }

    @Override
    public final Object[] newArray(int i) {
        // An array of i nulls, as Parcelable.Creator requires for building typed arrays.
        return new zzaay[i];
    }
}
