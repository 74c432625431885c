/*
 * Binder that registers itself as the local interface for a descriptor and routes incoming
 * transactions to dispatchTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProtocolStub
extends Binder
implements IInterface {
    public ProtocolStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // codes above the user range go to the system handler first
        if (code > 0xFFFFFF) {
            // If the base Binder does not handle a high code, the call still falls through to
            // dispatchTransaction.
            boolean handled = super.onTransact(code, data, reply, flags);
            if (handled) {
                return true;
            }
        } else {
            // User codes must carry this descriptor; enforceInterface throws SecurityException
            // otherwise.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.dispatchTransaction(code, data, reply, flags);
    }
}
