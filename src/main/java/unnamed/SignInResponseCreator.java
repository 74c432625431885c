/*
 * Rebuilds a zak from a SafeParcel-encoded Parcel. Field 1 is an int, field 2 is a
 * ConnectionResult, field 3 is a zav, and unknown ids are skipped. After the loop the end of the
 * payload is verified, and absent fields stay 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

public final class SignInResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Returns the position where this object's payload ends, which bounds the field loop.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      ConnectionResult connectionResult = null;
      zav response = null;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               // Nested parcelables are decoded by their own CREATOR, reading within this field's
               // length.
               connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
               break;
            case 3:
               response = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws unless reading ended exactly at the payload end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zak(versionCode, connectionResult, response);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zak[size];
   }
}
