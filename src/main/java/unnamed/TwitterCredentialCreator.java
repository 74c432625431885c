/*
 * Rebuilds a TwitterAuthCredential from SafeParcel data. Fields are read in any order until the
 * object's end: ids 1 and 2 as strings, and other ids are skipped. The two values are passed in id
 * order, each null if absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.TwitterAuthCredential;

public final class TwitterCredentialCreator implements Parcelable.Creator {
    public TwitterCredentialCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField1 = null;
        String stringField2 = null;
        // If an id appears twice, the later value wins.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                stringField1 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                stringField2 = SafeParcelReader.createString(parcel, header);
            }
        }
        // Fails when reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TwitterAuthCredential(stringField1, stringField2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new TwitterAuthCredential[i];
    }
}
