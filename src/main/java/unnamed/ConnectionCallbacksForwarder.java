package unnamed;

import android.os.Bundle;

/**
 * Adapts ClientConnectionCallbacks to RemoteServiceClient.ConnectionCallbacks by passing each
 * event straight to the delegate.
 */
public final class ConnectionCallbacksForwarder implements RemoteServiceClient.ConnectionCallbacks
{
    public final ClientConnectionCallbacks delegate;

    public ConnectionCallbacksForwarder(ClientConnectionCallbacks callbacks) {
        delegate = callbacks;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        delegate.onConnectionSuspended(cause);
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        delegate.onConnected(connectionHint);
    }

}
