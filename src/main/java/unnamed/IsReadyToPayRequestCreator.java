/*
 * Rebuilds an IsReadyToPayRequest from a safe-parcel Parcel. It reads field ids 2 and 4 through 8
 * into locals, skips every other id, checks that reading ended exactly at the object's end, and
 * passes the values to the constructor in id order. Fields absent from the parcel stay null, and
 * booleanField7 stays false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.IsReadyToPayRequest;

import java.util.ArrayList;

public final class IsReadyToPayRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList listField2 = null;
        String stringField4 = null;
        String stringField5 = null;
        ArrayList listField6 = null;
        String stringField8 = null;
        boolean booleanField7 = false;

        // Fields may come in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    listField2 = SafeParcelReader.createIntegerList(parcel, header);
                    continue;
                // Id 3 falls through to default and is skipped like an unknown id.
                case 3:
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    stringField5 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 6:
                    listField6 = SafeParcelReader.createIntegerList(parcel, header);
                    continue;
                case 7:
                    booleanField7 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 8:
                    // As the last case, this needs no continue; the loop carries on either way.
                    stringField8 = SafeParcelReader.createString(parcel, header);
            }
        }

        // Throws if reading did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order: 2, 4, 5, 6, 7, 8.
        return new IsReadyToPayRequest(listField2, stringField4, stringField5, listField6, booleanField7, stringField8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IsReadyToPayRequest[size];
    }
}
