/*
 * Registration step that hands its listener key to the superclass. When run against the client, it
 * casts the client to LocationClient2 and requests updates with the stored request and callback.
 * It also passes a Holder built around the task completion source.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbd;

public final class LocationRequestOperation extends ApiRegistrationMethod {

    public final zzbd request;
    public final ListenerHolder callback;

    public LocationRequestOperation(LocationClient locationClient, ListenerHolder listenerKey, zzbd request, ListenerHolder callback) {
        super(listenerKey);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a.b_2 client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        client = (LocationClient2) client;
        LocationClient.Holder lastLocationCallback = new LocationClient.Holder(taskCompletionSource);
        ((LocationClient2) client).requestUpdates(this.request, this.callback, lastLocationCallback);
    }
}
