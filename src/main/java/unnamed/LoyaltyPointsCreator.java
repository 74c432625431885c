/*
 * Rebuilds a LoyaltyPoints object from a safe-parcel encoded Parcel. validateObjectHeader returns
 * the offset where the object's data ends. The loop reads one field header at a time until that
 * offset, picks out fields 2, 3 and 5 by id, and steps over any other id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.LoyaltyPoints;
import com.google.android.gms.wallet.wobs.LoyaltyPointsBalance;
import com.google.android.gms.wallet.wobs.TimeInterval;

public final class LoyaltyPointsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;
    LoyaltyPointsBalance loyaltyPointsBalance = null;
    TimeInterval timeInterval = null;
    // Fields may arrive in any order, and a field that is absent keeps its null default in the
    // constructed object.
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(readHeader)) {
        case 2:
          str = SafeParcelReader.createString(parcel, readHeader);
          continue;
        case 3:
          loyaltyPointsBalance = SafeParcelReader.createParcelable(parcel, readHeader, LoyaltyPointsBalance.CREATOR);
          continue;
        case 5:
          timeInterval = SafeParcelReader.createParcelable(parcel, readHeader, TimeInterval.CREATOR);
          continue;
        default:
          // The size stored in the header lets the reader skip the payload, so the loop stays
          // aligned on the next header.
          SafeParcelReader.skipUnknownField(parcel, readHeader);
          continue;
      }
    }
    // Checks that reading stopped exactly at the end offset and rejects a parcel whose fields ran
    // past it.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    return new LoyaltyPoints(str, loyaltyPointsBalance, timeInterval);
  }

  @Override
  public final Object[] newArray(int i) {
    // Returns an array of the requested length with every slot null, as Parcelable.Creator
    // requires.
    return new LoyaltyPoints[i];
  }
}
