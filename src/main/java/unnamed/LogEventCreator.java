/*
 * Rebuilds a zze from a Parcel in SafeParcelable layout. createFromParcel reads the header to find
 * where the object ends and then loops over the tagged fields. Each known id, 2 to 9, is kept in a
 * local, and any other id is skipped. It checks the final position before calling the constructor.
 * Fields that were never written keep their defaults: null, or true for the boolean.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.clearcut.zzr;
import com.google.android.gms.phenotype.ExperimentTokens;

public final class LogEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute parcel position where this object's data stops, taken from its
        // header.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzr loggerContext = null;
        byte[] bytes = null;
        int[] ints = null;
        String[] strings = null;
        int[] moreInts = null;
        byte[][] byteArrays = null;
        ExperimentTokens[] tokens = null;
        boolean flag = true;
        // read each field by its id until the end of the object
        while (parcel.dataPosition() < end) {
            // Each header packs a field id and its length, and the readers use it to consume
            // exactly that field.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    loggerContext = SafeParcelReader.createParcelable(parcel, header, zzr.CREATOR);
                    continue;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                case 4:
                    ints = SafeParcelReader.createIntArray(parcel, header);
                    continue;
                case 5:
                    strings = SafeParcelReader.createStringArray(parcel, header);
                    continue;
                case 6:
                    moreInts = SafeParcelReader.createIntArray(parcel, header);
                    continue;
                case 7:
                    byteArrays = SafeParcelReader.createByteArrayArray(parcel, header);
                    continue;
                case 8:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 9:
                    tokens = SafeParcelReader.createTypedArray(parcel, header, ExperimentTokens.CREATOR);
                    continue;
                default:
                    // Unknown ids are skipped by their recorded size, so extra fields from a newer
                    // writer are tolerated. A repeated known id overwrites the earlier value.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor order differs from the field ids: the flag (id 8) comes before the
        // tokens (id 9).
        return new zze(loggerContext, bytes, ints, strings, moreInts, byteArrays, flag, tokens);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zze[size];
    }
}
