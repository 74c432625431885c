/*
 * Rebuilds a DeviceMetaData from a SafeParcel-encoded Parcel. It reads the object header to learn
 * where the object ends, then reads tagged fields up to that position. Field ids 1–4 fill the
 * version, the meta-data flag, the backup time and the unauthenticated flag, and the result is
 * built from them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DeviceMetaDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);

        // A field missing from the parcel keeps its default here; for example, no field 4 leaves
        // mayMarkUnauthenticated false.
        int versionCode = 0;
        boolean hasMetaData = false;
        long backupTime = 0L;
        boolean mayMarkUnauthenticated = false;

        while (in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);

            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    hasMetaData = SafeParcelReader.readBoolean(in, header);
                    break;
                case 3:
                    backupTime = SafeParcelReader.readLong(in, header);
                    break;
                case 4:
                    mayMarkUnauthenticated = SafeParcelReader.readBoolean(in, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so extra fields don't stop
                    // decoding of the known ones.
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }

        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, size);

        return new DeviceMetaData(versionCode, hasMetaData, backupTime, mayMarkUnauthenticated);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DeviceMetaData[size];
    }
}
