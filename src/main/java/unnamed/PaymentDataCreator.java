/*
 * Rebuilds PaymentData from a safe-parcel stream. createFromParcel reads the object header to find
 * where the object ends, then reads field headers and passes each to the string, parcelable or
 * Bundle reader for its field id. Fields absent from the parcel stay null. After the loop it
 * checks that the position landed exactly on the end and passes the eight values to PaymentData in
 * id order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentMethodToken;

public final class PaymentDataCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel p) {
      int valid = SafeParcelReader.validateObjectHeader(p);
      String google = null;
      CardInfo card = null;
      UserAddress shipping = null;
      PaymentMethodToken token = null;
      String fullName = null;
      Bundle extra = null;
      String stripe = null;
      Bundle logs = null;

      // The loop runs while the read position is before the end offset; each reader or skip moves
      // past its field, so the loop ends.
      while (p.dataPosition() < valid) {
         int param = SafeParcelReader.readHeader(p);
         switch (SafeParcelReader.getFieldId(param)) {
            case 1:
               google = SafeParcelReader.createString(p, param);
               break;
            case 2:
               card = SafeParcelReader.createParcelable(p, param, CardInfo.CREATOR);
               break;
            case 3:
               shipping = SafeParcelReader.createParcelable(p, param, UserAddress.CREATOR);
               break;
            case 4:
               token = SafeParcelReader.createParcelable(p, param, PaymentMethodToken.CREATOR);
               break;
            case 5:
               fullName = SafeParcelReader.createString(p, param);
               break;
            case 6:
               extra = SafeParcelReader.createBundle(p, param);
               break;
            case 7:
               stripe = SafeParcelReader.createString(p, param);
               break;
            case 8:
               logs = SafeParcelReader.createBundle(p, param);
               break;
            // Skipping unknown ids lets parcels that carry extra fields still be read.
            default:
               SafeParcelReader.skipUnknownField(p, param);
         }
      }

      SafeParcelReader.ensureAtEnd(p, valid);
      return new PaymentData(google, card, shipping, token, fullName, extra, stripe, logs);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PaymentData[size];
   }
}
