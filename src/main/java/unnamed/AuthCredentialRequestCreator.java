/*
 * Rebuilds a zzzd from a field-tagged parcel. The object header gives the end offset, then each
 * field header is read and dispatched by its id until that offset is reached. Ids 2 to 7 fill two
 * strings, two booleans, a nested zzaaw and a string list, and any other id is skipped. The values
 * are then passed in a fixed order to the zzzd constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzaaw;
import com.google.android.gms.internal.firebase_auth_api.zzzd;

import java.util.ArrayList;

public final class AuthCredentialRequestCreator implements Parcelable.Creator<zzzd> {
   public final zzzd createFromParcel(Parcel parcel) {
      // Fields missing from the parcel keep these null or false defaults, so a parcel holding only
      // id 2 yields a zzzd with just the first string set.
      ArrayList stringList = null;
      zzaaw nestedValue = null;
      String secondString = null;
      boolean firstFlag = false;
      boolean secondFlag = false;
      String firstString = null;
      int end = SafeParcelReader.validateObjectHeader(parcel);

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            firstString = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            firstFlag = SafeParcelReader.readBoolean(parcel, header);
            break;
         case 4:
            secondString = SafeParcelReader.createString(parcel, header);
            break;
         case 5:
            secondFlag = SafeParcelReader.readBoolean(parcel, header);
            break;
         case 6:
            nestedValue = (zzaaw)SafeParcelReader.createParcelable(parcel, header, zzaaw.CREATOR);
            break;
         case 7:
            stringList = SafeParcelReader.createStringList(parcel, header);
            break;
         default:
            // Unknown ids are stepped over by their encoded length, so newer writers can add
            // fields without breaking this reader.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Reading must stop exactly at the end offset, or an exception is raised instead of
      // returning a half-read object.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zzzd(firstString, firstFlag, secondString, secondFlag, nestedValue, stringList);
   }

   public final zzzd[] newArray(int size) {
      return new zzzd[size];
   }
}
