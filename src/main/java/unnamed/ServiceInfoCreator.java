package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.zzo;

public final class ServiceInfoCreator implements Parcelable.Creator {
    /**
     * Create a new object from the Parcel given.
     *
     * @param in Parcel containing the previously written object, positioned
     *           at the beginning of the object.
     * @return An instance of the Parcelable class.
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        // Fields missing from the parcel keep these defaults, false or null.
        boolean firstFlag = false;
        boolean secondFlag = false;
        IBinder binder = null;
        boolean thirdFlag = false;
        String text = null;

        int end = SafeParcelReader.validateObjectHeader(in);
        // Fields are read by id until the end position, so they may arrive in any order. Ids other
        // than 1 to 5 take the default branch.
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);

            switch (fieldId) {
                case 1:
                    text = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    firstFlag = SafeParcelReader.readBoolean(in, header);
                    break;
                case 3:
                    secondFlag = SafeParcelReader.readBoolean(in, header);
                    break;
                case 4:
                    binder = SafeParcelReader.readIBinder(in, header);
                    break;
                case 5:
                    thirdFlag = SafeParcelReader.readBoolean(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        // The arguments follow field id order: text (1), the flags from ids 2 and 3, binder (4),
        // then the flag from id 5.
        return new zzo(text, firstFlag, secondFlag, binder, thirdFlag);
    }

    /**
     * Create an array of the Parcelable class.
     *
     * @param size Number of elements in the array.
     * @return An array of the Parcelable class, with every entry
     * initialized to null.
     */
    @Override
    public final Object[] newArray(int size) {
        return new zzo[size];
    }
}
