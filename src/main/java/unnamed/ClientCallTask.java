/*
 * Removes a location listener as a ListenerCall: given the connected api, it asks the
 * LocationServiceClient to drop the listener under this call's key, with a callback built to
 * settle the task source.
 */
package unnamed;

import android.os.RemoteException;

public final class ClientCallTask extends ListenerCall {
    public final LocationClient client;

    public ClientCallTask(final LocationClient client, final ListenerStore.Key key) {
        super(key);
        this.client = client;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a.b_2 api, CompletionSource taskSource)
            throws RemoteException {
        LocationServiceClient serviceClient = (LocationServiceClient) api;
        StatusCallback callback = LocationClient.createCallback(client, taskSource);
        try {
            // A RuntimeException thrown here fails the task source; a RemoteException propagates
            // to the caller.
            serviceClient.removeListener(getListenerKey(), callback);
        } catch (RuntimeException e) {
            taskSource.setException(e);
        }
    }
}
