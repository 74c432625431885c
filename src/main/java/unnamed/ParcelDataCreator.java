/*
 * Rebuilds a zzq from a safe-parcel stream by reading tagged fields up to the end position
 * returned by the header check. Ids 1 to 4 hold a string array, an int array, a RemoteViews and a
 * byte array. Fields absent from the parcel stay null, and other ids are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.wallet.zzq;

public final class ParcelDataCreator implements Parcelable.Creator {
   @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        String[] strings = null;
        int[] ints = null;
        RemoteViews remoteViews = null;
        byte[] bytes = null;

        while (parcel.dataPosition() < start) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    strings = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 2:
                    ints = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 3:
                    // The nested RemoteViews is rebuilt through its own CREATOR.
                    remoteViews = SafeParcelReader.createParcelable(parcel, header, RemoteViews.CREATOR);
                    break;
                case 4:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws when reading stopped anywhere other than the declared end, so a malformed length
        // is not silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, start);
        return new zzq(strings, ints, remoteViews, bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzq[size];
    }
}
