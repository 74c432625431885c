/*
 * Rebuilds a zzaal object from a safe-parcel. It first reads the object header to learn where the
 * payload ends, then reads tagged fields in whatever order they appear until that position, and
 * finally passes all eight values to the zzaal constructor in field-id order. Fields missing from
 * the parcel keep their defaults.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzaal;

public final class CredentialCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute parcel position just past this object's payload, so the loop stops
        // there and never consumes data that follows the object.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the values for absent fields: null for strings, 0 for the long, false for
        // booleans.
        long longField2 = 0;
        String stringField1 = null;
        String stringField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        String stringField8 = null;
        boolean booleanField3 = false;
        boolean booleanField7 = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The id comes from each field header, so order in the parcel does not matter; a
            // repeated id overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    stringField1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    longField2 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    booleanField3 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    stringField5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    stringField6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    booleanField7 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    stringField8 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped using the size in their header, so a parcel carrying
                    // extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the read position did not land exactly on end, for example when a field
        // overran the object's declared size.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaal(stringField1, longField2, booleanField3, stringField4, stringField5, stringField6, booleanField7, stringField8);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns an array of i null slots typed as zzaal, as Parcelable.Creator requires for
        // unmarshalling arrays.
        return new zzaal[i];
    }
}
