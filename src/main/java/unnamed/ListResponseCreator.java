/*
 * Rebuilds a zzzt from a parcel by walking its fields: field id 2 is read as a typed list of zzzr,
 * every other field is skipped, and the reader checks that it stopped exactly at the object's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzzr;
import com.google.android.gms.internal.firebase_auth_api.zzzt;

import java.util.ArrayList;

public final class ListResponseCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList arrayList = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // If field 2 appears more than once the last list wins; if it is absent, zzzt receives null.
      if (SafeParcelReader.getFieldId(header) != 2) {
        SafeParcelReader.skipUnknownField(parcel, header);
        continue;
      }
      arrayList = SafeParcelReader.createTypedList(parcel, header, zzzr.CREATOR);
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzzt(arrayList);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzzt[size];
  }
}
