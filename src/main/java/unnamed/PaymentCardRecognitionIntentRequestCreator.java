/*
 * Rebuilds a PaymentCardRecognitionIntentRequest from a parcel holding one int field with id 1.
 * Every other field is skipped, and the int stays 0 if it is absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.PaymentCardRecognitionIntentRequest;

public final class PaymentCardRecognitionIntentRequestCreator implements Parcelable.Creator<PaymentCardRecognitionIntentRequest> {
   public final PaymentCardRecognitionIntentRequest createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int requestValue = 0;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         // If id 1 appears more than once, the last value read wins.
         if (SafeParcelReader.getFieldId(header) != 1) {
            SafeParcelReader.skipUnknownField(parcel, header);
         } else {
            requestValue = SafeParcelReader.readInt(parcel, header);
         }
      }

      // Reading must stop exactly at the end offset from the header, or the malformed parcel is
      // reported by an exception.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new PaymentCardRecognitionIntentRequest(requestValue);
   }

   public final PaymentCardRecognitionIntentRequest[] newArray(int size) {
      return new PaymentCardRecognitionIntentRequest[size];
   }
}
