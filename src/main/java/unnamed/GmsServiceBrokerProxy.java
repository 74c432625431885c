/*
 * Client-side binder proxy for the service broker interface. getService writes the interface
 * token, the callbacks binder and an optional request into a parcel. It then makes a blocking
 * transaction and rethrows any failure unchecked, including one reported by the remote side.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;

public final class GmsServiceBrokerProxy implements IGmsServiceBroker {
    public final IBinder binder;

    public GmsServiceBrokerProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void getService(IGmsCallbacks serviceCallbacks, GetServiceRequest getServiceRequest) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token lets the receiving side verify the descriptor before it reads the rest
                // of the parcel.
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                // A null callbacks object is written as a null binder rather than failing.
                data.writeStrongBinder(serviceCallbacks != null ? serviceCallbacks.asBinder() : null);
                // A 1 or 0 presence flag comes before the request, so the receiver knows whether a
                // request body follows.
                if (getServiceRequest != null) {
                    data.writeInt(1);
                    getServiceRequest.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // With flags 0 the call is synchronous, so reply is filled in when transact
                // returns.
                this.binder.transact(46, data, reply, 0);
                // Rethrows an exception the remote side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels are recycled even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
