/*
 * Rebuilds a PaymentAuthorizationResult from SafeParcel data by reading field 1 as a string and
 * field 2 as a Bundle, and skipping any other field.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.callback.PaymentAuthorizationResult;

/**
 * Creator for {@link PaymentAuthorizationResult} class.
 */
public final class PaymentAuthorizationResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Returns the position where this object's data ends. The loop reads headers until it reaches
    // that position.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // A field that is absent from the parcel stays null in the created result.
    String str = null;
    Bundle bundle = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          str = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          bundle = SafeParcelReader.createBundle(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that reading stopped exactly at the end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new PaymentAuthorizationResult(str, bundle);
  }

  @Override
  public final Object[] newArray(int i) {
    // Returns a typed array of the requested size.
    return new PaymentAuthorizationResult[i];
  }
}
