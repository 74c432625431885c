/*
 * Rebuilds LocationAvailability objects from a Parcel in the SafeParcel layout. Tagged fields are
 * read until the end position given by the object header. Field ids 1 to 5 fill the constructor
 * arguments; unknown ids are skipped, and absent fields keep their defaults.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.zzaj;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new LocationAvailability[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Defaults for absent fields: 1000 for field 4, 0 for field 3, null for field 5 and 1 for
        // fields 1 and 2.
        int length = 1000;
        // Holds the parcel position where this object's data ends, as returned by the header
        // check.
        int num_millis_since_current_clock_time_year = SafeParcelReader.validateObjectHeader(in);
        long elapsedRealTimeNanos = 0;
        zzaj[] batchedStatuses = null;
        int dataSourceStatus = 1;
        int dataSourceAccuracy = 1;
        while (in.dataPosition() < num_millis_since_current_clock_time_year) {
            // Each header carries the field id and the field's size, which lets skipUnknownField
            // jump past ids this reader does not handle.
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                SafeParcelReader.skipUnknownField(in, header);
                            } else {
                                batchedStatuses = SafeParcelReader.createTypedArray(in, header, zzaj.CREATOR);
                            }
                        } else {
                            length = SafeParcelReader.readInt(in, header);
                        }
                    } else {
                        elapsedRealTimeNanos = SafeParcelReader.readLong(in, header);
                    }
                } else {
                    dataSourceStatus = SafeParcelReader.readInt(in, header);
                }
            } else {
                dataSourceAccuracy = SafeParcelReader.readInt(in, header);
            }
        }
        // Fails if the read position does not land exactly on the object's end.
        SafeParcelReader.ensureAtEnd(in, num_millis_since_current_clock_time_year);

        // The argument order differs from the field ids: field 4 comes first, then fields 1, 2, 3
        // and 5.
        return new LocationAvailability(length, dataSourceAccuracy, dataSourceStatus, elapsedRealTimeNanos, batchedStatuses);
    }
}
