package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.clearcut.zzr;
import com.google.android.gms.phenotype.ExperimentTokens;

/**
 * Builds zze objects from a parcel written in the SafeParcel field format.
 */
public final class LogEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.O(parcel);
        zzr loggerContext = null;
        byte[] bytes = null;
        int[] ints = null;
        String[] strings = null;
        int[] moreInts = null;
        byte[][] byteArrays = null;
        ExperimentTokens[] tokens = null;
        // The flag defaults to true when field 8 is absent.
        boolean flag = true;
        // read each field by its id until the end of the object
        while (parcel.dataPosition() < end) {
            // Each header holds the field id and the size used to read or skip the field.
            int header = SafeParcelReader.E(parcel);
            // Ids 4 and 6 are both int arrays and are told apart only by id.
            switch (SafeParcelReader.w(header)) {
                case 2:
                    loggerContext = SafeParcelReader.p(parcel, header, zzr.CREATOR);
                    continue;
                case 3:
                    bytes = SafeParcelReader.g(parcel, header);
                    continue;
                case 4:
                    ints = SafeParcelReader.k(parcel, header);
                    continue;
                case 5:
                    strings = SafeParcelReader.r(parcel, header);
                    continue;
                case 6:
                    moreInts = SafeParcelReader.k(parcel, header);
                    continue;
                case 7:
                    byteArrays = SafeParcelReader.h(parcel, header);
                    continue;
                case 8:
                    flag = SafeParcelReader.x(parcel, header);
                    continue;
                case 9:
                    tokens = SafeParcelReader.t(parcel, header, ExperimentTokens.CREATOR);
                    continue;
                default:
                    // Unknown ids are skipped, keeping the reader aligned for the fields that
                    // follow.
                    SafeParcelReader.N(parcel, header);
                    continue;
            }
        }
        // Checks that reading ended exactly at the object's end.
        SafeParcelReader.v(parcel, end);
        return new zze(loggerContext, bytes, ints, strings, moreInts, byteArrays, flag, tokens);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zze[size];
    }
}
