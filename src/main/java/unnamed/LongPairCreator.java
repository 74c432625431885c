/*
 * Rebuilds a zzz object from a SafeParcel-encoded Parcel. createFromParcel walks the fields up to
 * the end position given by the object header. It reads fields 1 and 2 as longs and skips any
 * other field id, so a missing field leaves its value at 0. ensureAtEnd then checks that reading
 * stopped exactly at that end. newArray allocates typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.internal.zzz;

/**
 * 【字段1】 -> longValue1
 * 【字段2】 -> longValue2
 */
public final class LongPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        long longValue2 = 0L;
        long longValue1 = 0L;
        int endPos = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < endPos) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    longValue1 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    longValue2 = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPos);
        return new zzz(longValue1, longValue2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzz[size];
    }
}
