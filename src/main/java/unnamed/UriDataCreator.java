/*
 * Rebuilds a UriData from a SafeParcel-encoded Parcel, reading fields 2 and 3 as strings into its
 * two constructor arguments; newArray gives typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.UriData;

public final class UriDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i is the end position of this object's data. A field absent before it leaves its string
        // null, and ids other than 2 and 3 are skipped even though default is written first in the
        // switch.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        String card_id = null;
        String addresses_uri = null;
        while(parcel.dataPosition() < i) {
            int field = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(field)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    continue;
                case 2: {
                    card_id = SafeParcelReader.createString(parcel, field);
                    continue;
                }
                case 3: {
                    addresses_uri = SafeParcelReader.createString(parcel, field);
                    continue;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new UriData(card_id, addresses_uri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UriData[size];
    }
}
