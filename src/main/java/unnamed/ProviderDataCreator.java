/*
 * Rebuilds a zzag from SafeParcel data. Fields are read in any order until the object's end: ids 1
 * and 2 as strings, id 3 as a list of PhoneMultiFactorInfo, and any other id is skipped. A field
 * that is absent stays null when the three values are passed to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.internal.zzag;

import java.util.ArrayList;

public final class ProviderDataCreator implements Parcelable.Creator {
    public ProviderDataCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField1 = null;
        String stringField2 = null;
        ArrayList infoList = null;
        // If an id appears twice, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                stringField1 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    infoList = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
                }
            } else {
                stringField2 = SafeParcelReader.createString(parcel, header);
            }
        }
        // Fails when reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzag(stringField1, stringField2, infoList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzag[i];
    }
}
