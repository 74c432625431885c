/*
 * Decodes incoming binder transactions for the Clearcut logger callbacks interface and forwards
 * each one to an abstract callback overload chosen by its transaction code. The descriptor passed
 * to the superclass names that interface. dispatchTransaction reads arguments from the parcel in
 * the order the sender wrote them, usually a Status first, and returns true only for codes 1
 * through 9.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.clearcut.zzc;
import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.clearcut.zzb;
import com.google.android.gms.internal.clearcut.zzl;

public abstract class ClearcutLoggerCallbacksStub extends zzb implements zzl {
    public ClearcutLoggerCallbacksStub() {
        super("com.google.android.gms.clearcut.internal.IClearcutLoggerCallbacks");
    }

    // Routes each transaction code to the matching callback; unknown codes are not handled.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
            case 1:
                zza(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR));
                break;
            case 2:
                zzb(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR));
                break;
            case 3:
                // Codes 3 and 5 read a long after the Status. Reading in any other order would
                // misread the parcel.
                zza(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR), data.readLong());
                break;
            case 4:
                zzc(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR));
                break;
            case 5:
                zzb(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR), data.readLong());
                break;
            case 6:
                // createTypedArray reads a length-prefixed array of zze entries and yields null
                // when the sender wrote a null array.
                zza(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR), data.createTypedArray(zze.CREATOR));
                break;
            case 7:
                // Code 7 is the only case that carries no Status; its single argument is a
                // DataHolder.
                zza(com.google.android.gms.internal.clearcut.zzc.zza(data, DataHolder.CREATOR));
                break;
            case 8:
                // Codes 8 and 9 read two parcelables in sequence, the Status and then a zzc.
                zza(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR), com.google.android.gms.internal.clearcut.zzc.zza(data, zzc.CREATOR));
                break;
            case 9:
                zzb(com.google.android.gms.internal.clearcut.zzc.zza(data, Status.CREATOR), com.google.android.gms.internal.clearcut.zzc.zza(data, zzc.CREATOR));
                break;
            default:
                return false;
        }
        return true;
    }
}
