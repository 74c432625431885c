/*
 * Rebuilds an ActivityTransitionRequest from a Parcel written in the safe-parcel layout. It reads
 * the object header to learn where the object ends, then walks tagged fields, keeping ids 1 to 3
 * and skipping the rest. Finally it checks that reading stopped exactly at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // end is the absolute position where this object's data stops; the loop reads field headers
    // until dataPosition reaches it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList<ActivityTransition> transitions = null;
    String tag = null;
    ArrayList<ClientIdentity> clients = null;

    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          transitions = SafeParcelReader.createTypedList(parcel, header, ActivityTransition.CREATOR);
          continue;
        case 2:
          tag = SafeParcelReader.createString(parcel, header);
          continue;
        case 3:
          clients = SafeParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
          continue;
        // Other ids are skipped by their encoded size, so a parcel carrying extra fields still
        // parses.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }

    // Throws if the position is not exactly at end, which catches fields that overran or left data
    // unread.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Fields absent from the parcel stay null, and the fourth constructor argument is always null
    // here.
    return new ActivityTransitionRequest(transitions, tag, clients, null);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ActivityTransitionRequest[size];
  }
}
