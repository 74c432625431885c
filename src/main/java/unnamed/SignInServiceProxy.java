package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zai;

public final class SignInServiceProxy extends BaseBinderProxy {
    public SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Transaction codes 12, 7 and 9 and the order of arguments must match the remote
     * ISignInService layout.
     */
    public final void signIn(zai request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = obtainData();
        ParcelWriter.writeParcelable(data, request);
        ParcelWriter.writeInterface(data, callbacks);
        sendTransaction(12, data);
    }

    public final void requestSetting(int setting) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(setting);
        sendTransaction(7, data);
    }

    public final void saveDefaultAccount(com.google.android.gms.common.internal.b_2 accountAccessor, int sessionId,
            boolean validateAccount) throws RemoteException {
        Parcel data = obtainData();
        ParcelWriter.writeInterface(data, accountAccessor);
        data.writeInt(sessionId);
        // The arguments go in the order accessor, session id, then flag.
        ParcelWriter.writeBoolean(data, validateAccount);
        sendTransaction(9, data);
    }
}
