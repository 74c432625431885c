/*
 * Rebuilds a PlaceReport from a SafeParcel-encoded Parcel. It reads the object header to find
 * where the payload ends, then walks each field header: id 1 is an int, ids 2 to 4 are strings,
 * and other ids are skipped. Fields that are absent keep 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.places.PlaceReport;

public final class PlaceReportCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Returns the parcel position where this object's payload ends; the loop below reads until
      // it reaches that position.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String secondField = null;
      String thirdField = null;
      String fourthField = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               secondField = SafeParcelReader.createString(parcel, header);
               break;
            case 3:
               thirdField = SafeParcelReader.createString(parcel, header);
               break;
            case 4:
               fourthField = SafeParcelReader.createString(parcel, header);
               break;
            default:
               // Skips unknown ids by their encoded length, so parcels that carry extra fields
               // still decode.
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Checks that reading stopped exactly at the payload end and throws otherwise.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new PlaceReport(versionCode, secondField, thirdField, fourthField);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PlaceReport[size];
   }
}
