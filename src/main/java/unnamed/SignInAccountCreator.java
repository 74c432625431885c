/*
 * Rebuilds a SignInAccount from a safe-parcel Parcel by reading tagged fields up to the object's
 * end: ids 4 and 8 as strings and id 7 as a GoogleSignInAccount.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator<SignInAccount> {
	@Override
	public final SignInAccount createFromParcel(Parcel parcel) {
		// Returns the offset where this object's data ends; the loop below stops there.
		int end = SafeParcelReader.validateObjectHeader(parcel);
		// A field that is absent keeps these defaults: empty strings and a null account.
		String field4 = "";
		GoogleSignInAccount googleSignInAccount = null;
		String field8 = "";
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 4:
					field4 = SafeParcelReader.createString(parcel, header);
					break;
				case 7:
					googleSignInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
					break;
				case 8:
					field8 = SafeParcelReader.createString(parcel, header);
					break;
				default:
					// Unknown ids are skipped, so a parcel carrying extra fields still parses.
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Throws if reading did not stop exactly at the end offset.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new SignInAccount(field4, googleSignInAccount, field8);
	}

	@Override
	public final SignInAccount[] newArray(int i) {
		return new SignInAccount[i];
	}
}
