/*
 * Client-side Binder proxy for the install referrer service, created with that service's interface
 * descriptor. exchange writes the given Bundle into the parcel from zza(), sends it as transaction
 * 1 through zzB, reads a Bundle from the reply and recycles the reply parcel before returning.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

/**
 * An implementation of {@link BundleService} that proxies IPC calls over an {@link IBinder}.
 */
public final class InstallReferrerServiceProxy extends zza implements BundleService {

    public InstallReferrerServiceProxy(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle exchange(Bundle extras) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzc(parcel, extras);
        Parcel out = zzB(1, parcel);
        Bundle result = zzc.zza(out, Bundle.CREATOR);
        out.recycle();
        return result;
    }
}
