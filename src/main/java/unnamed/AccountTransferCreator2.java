/*
 * Rebuilds a zzr object from a safe-parcel. createFromParcel reads the object header to learn
 * where its data ends, then walks field headers up to that end, keeping an int, a nested zzt and
 * three strings by field id. It records in a set which ids actually appeared. Unknown ids are
 * skipped, and the object is built only when the read position lands exactly on the end. newArray
 * supplies typed arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzr;
import com.google.android.gms.auth.api.accounttransfer.zzt;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class AccountTransferCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        // ids of the fields that were present in the parcel
        Set<Integer> presentFields = new HashSet<>();
        // Absent fields keep these defaults; presentFields is passed along so that a missing field
        // 1 and an explicit 0 can be told apart.
        int intValue = 0;
        zzt nested = null;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                intValue = SafeParcelReader.readInt(in, header);
                presentFields.add(1);
            } else if (fieldId == 2) {
                nested = SafeParcelReader.createParcelable(in, header, zzt.CREATOR);
                presentFields.add(2);
            } else if (fieldId == 3) {
                firstString = SafeParcelReader.createString(in, header);
                presentFields.add(3);
            } else if (fieldId == 4) {
                secondString = SafeParcelReader.createString(in, header);
                presentFields.add(4);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                thirdString = SafeParcelReader.createString(in, header);
                presentFields.add(5);
            }
        }
        // A position past end means a field length overran the object, so a ParseException
        // carrying the end offset is thrown instead of building the object.
        if (in.dataPosition() == end) {
            return new zzr(presentFields, intValue, nested, firstString, secondString, thirdString);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=")
                .append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzr[size];
    }
}
