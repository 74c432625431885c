/*
 * Client-side Binder proxy for the ISignInService interface. Each method takes a parcel from
 * zaa(), writes its arguments in a fixed order and hands the parcel to zac with a method code: 12
 * to sign in, 7 for a setting, 9 to save the default account.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.signin.internal.zae;
import com.google.android.gms.signin.internal.zai;

public final class SignInServiceProxy extends zaa {
    public SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(zai request, zae callbacks) throws RemoteException {
        Parcel data = zaa();
        // Parcel values are read back in write order, so request must stay before callbacks.
        zac.zad(data, request);
        zac.zae(data, callbacks);
        zac(12, data);
    }

    public final void requestSetting(int setting) throws RemoteException {
        Parcel data = zaa();
        data.writeInt(setting);
        zac(7, data);
    }

    public final void saveDefaultAccount(IAccountAccessor accountAccessor, int sessionId,
            boolean validateAccount) throws RemoteException {
        Parcel data = zaa();
        zac.zae(data, accountAccessor);
        data.writeInt(sessionId);
        zac.zac(data, validateAccount);
        zac(9, data);
    }
}
