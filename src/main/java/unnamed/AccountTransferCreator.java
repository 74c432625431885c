/*
 * Rebuilds a zzo from a SafeParcel-encoded Parcel. It reads field headers until the object's end
 * offset, stores field 1 as an int and fields 2 to 6 as string lists, and passes them to the zzo
 * constructor in id order. newArray supplies typed arrays for the Parcelable.Creator contract.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AccountTransferCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the end position; the loop below reads fields only
        // while the parcel position is before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults, null for each list and 0 for the int.
        ArrayList<String> list2 = null;
        ArrayList<String> list3 = null;
        ArrayList<String> list4 = null;
        ArrayList<String> list5 = null;
        ArrayList<String> list6 = null;
        int value1 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    value1 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    list2 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 3:
                    list3 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 4:
                    list4 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 5:
                    list5 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 6:
                    list6 = SafeParcelReader.createStringList(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so extra fields do not stop
                    // parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end, so a length mismatch is caught here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzo(value1, list2, list3, list4, list5, list6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzo[size];
    }
}
