/*
 * Rebuilds a BitmapTeleporter from a SafeParcel-encoded Parcel. It reads the object header to
 * learn where the object ends, then loops over tagged fields: field 1 is the version code, field 2
 * a ParcelFileDescriptor and field 3 an int, and any other field id is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int parcelableHeader = SafeParcelReader.validateObjectHeader(parcel);
    int versionCode = 0;
    ParcelFileDescriptor parcelFileDescriptor = null;
    int i = 0;
    // Fields may arrive in any order; a field that never appears keeps its default of 0, null or
    // 0.
    while (parcel.dataPosition() < parcelableHeader) {
      int param = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(param)) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, param);
          break;
        case 2:
          parcelFileDescriptor =
              SafeParcelReader.createParcelable(parcel, param, ParcelFileDescriptor.CREATOR);
          break;
        case 3:
          i = SafeParcelReader.readInt(parcel, param);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, param);
          break;
      }
    }
    // Confirms that reading stopped exactly at the recorded end position before the object is
    // built.
    SafeParcelReader.ensureAtEnd(parcel, parcelableHeader);
    return new BitmapTeleporter(versionCode, parcelFileDescriptor, i);
  }

  @Override
  public final Object[] newArray(int i) {
    // Creates an array of the requested length with all slots null.
    return new BitmapTeleporter[i];
  }
}
