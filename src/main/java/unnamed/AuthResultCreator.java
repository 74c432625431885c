/*
 * Rebuilds a zzae from a safe-parcel by reading tagged fields until the object's end offset, then
 * passing the five collected values to the constructor. validateObjectHeader has to run first
 * because it yields the end position that both the loop and ensureAtEnd depend on. Each field
 * header picks a slot by its id and also tells the reader how many bytes to consume. Any field
 * missing from the parcel stays null when the constructor is called.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.internal.zzae;
import com.google.firebase.auth.internal.zzag;
import com.google.firebase.auth.internal.zzx;
import com.google.firebase.auth.zze;

import java.util.ArrayList;

public final class AuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is an absolute parcel position, not a length, which is why the loop
        // compares dataPosition against it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<PhoneMultiFactorInfo> list = null;
        zzag logPolicy = null;
        String str = null;
        zze credential = null;
        zzx user = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    list = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
                    break;
                }
                case 2: {
                    logPolicy = SafeParcelReader.createParcelable(parcel, header, zzag.CREATOR);
                    break;
                }
                case 3: {
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    credential = SafeParcelReader.createParcelable(parcel, header, zze.CREATOR);
                    break;
                }
                case 5: {
                    user = SafeParcelReader.createParcelable(parcel, header, zzx.CREATOR);
                    break;
                }
                // An unknown id is skipped by the size in its header, so the fields after it still
                // start at the right offset.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        // Throws if the reader did not stop exactly at end, so a corrupt field length surfaces
        // here rather than as a half-filled object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzae(list, logPolicy, str, credential, user);
    }

    @Override
    public final Object[] newArray(int n) {
        return new zzae[n];
    }
}
