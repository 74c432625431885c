/*
 * Parcelable creator that reads a SafeParcel-format object whose only recognized field is id 1, a
 * string, and wraps that string in a zzrq. Other fields are skipped, and the string stays null
 * when field 1 is absent. newArray returns a zzrq array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzrq;

public final class StringParcelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		String str = null;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			// Field ids other than 1 are skipped; if field 1 appears twice, the later value wins.
			if (SafeParcelReader.getFieldId(header) != 1) {
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				str = SafeParcelReader.createString(parcel, header);
			}
		}
		// Confirms that reading stopped exactly at the object's end offset.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new zzrq(str);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzrq[size];
	}
}
