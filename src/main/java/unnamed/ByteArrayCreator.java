/*
 * Rebuilds a zzm from a SafeParcel-encoded parcel: it reads fields up to the end given by the
 * object header, keeps field 1 as a byte array, skips every other field, then checks that the
 * parcel ended where the header said.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.wallet.zzm;

public final class ByteArrayCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] bytes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // If field 1 appears twice the last copy wins; if it never appears, zzm gets null.
                bytes = SafeParcelReader.createByteArray(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzm(bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzm[size];
    }
}
