/*
 * Base for a Binder client proxy. A caller gets a parcel from createRequestParcel, which already
 * holds the interface token, and writes its arguments. It then passes the parcel to
 * transactAndCheck, which sends it, rethrows any exception reported by the service and recycles
 * both parcels. The data parcel must not be used after that call.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy2 implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteServiceProxy2(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public final Parcel createRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    public final void transactAndCheck(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes this a blocking two-way call, so the reply is filled before
            // readException reads it.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when the transaction or readException throws.
            data.recycle();
            reply.recycle();
        }
    }
}
