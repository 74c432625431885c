/*
 * Reconstructs CardRequirements from a safe-parcel encoded Parcel by walking field headers up to
 * the object's end offset. Field 1 is an Integer list, fields 2 and 3 are booleans and field 4 is
 * an int. Any other id is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.CardRequirements;

import java.util.ArrayList;

public final class CardRequirementsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new CardRequirements[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<Integer> list = null;
        // These defaults apply to fields absent from the Parcel. Field 2 falls back to true,
        // unlike field 3, which falls back to false, and the list stays null.
        boolean firstFlag = true;
        boolean secondFlag = false;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                list = SafeParcelReader.createIntegerList(parcel, header);
            } else if (fieldId == 2) {
                firstFlag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 3) {
                secondFlag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                intValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end offset that validateObjectHeader
        // returned.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CardRequirements(list, firstFlag, secondFlag, intValue);
    }
}
