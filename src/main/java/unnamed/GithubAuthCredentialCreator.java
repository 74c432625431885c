/*
 * Rebuilds a GithubAuthCredential from a Parcel written in the SafeParcel format, reading field 1
 * as the token string and skipping every other field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.GithubAuthCredential;

public final class GithubAuthCredentialCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String token = null;
    // Fields are matched by id in any order; if field 1 is missing the token stays null, and if it
    // repeats the last value read wins.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          token = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that reading stopped exactly at the object's end before the credential is built.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new GithubAuthCredential(token);
  }

  @Override
  public final Object[] newArray(int size) {
    return new GithubAuthCredential[size];
  }
}
