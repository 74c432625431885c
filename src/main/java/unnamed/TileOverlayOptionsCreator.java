/*
 * Rebuilds TileOverlayOptions from a safe-parcel, reading a binder at field 2, booleans at fields
 * 3 and 5 and floats at fields 4 and 6. Any other id is skipped by its header length, and the read
 * must stop exactly at the object's end. newArray gives typed arrays.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        IBinder binder = null;
        // Fields absent from the parcel keep these defaults: the field-5 flag starts true, while
        // the field-3 flag starts false and both floats start at 0.
        boolean secondFlag = true;
        boolean firstFlag = false;
        float secondFloat = 0.0f;
        float firstFloat = 0.0f;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    binder = SafeParcelReader.readIBinder(in, header);
                    break;
                case 3:
                    firstFlag = SafeParcelReader.readBoolean(in, header);
                    break;
                case 4:
                    firstFloat = SafeParcelReader.readFloat(in, header);
                    break;
                case 5:
                    secondFlag = SafeParcelReader.readBoolean(in, header);
                    break;
                case 6:
                    secondFloat = SafeParcelReader.readFloat(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        // Values are passed in field-id order 2, 3, 4, 5, 6, which differs from the order in which
        // the locals are declared.
        return new TileOverlayOptions(binder, firstFlag, firstFloat, secondFlag, secondFloat);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TileOverlayOptions[size];
    }
}
