/*
 * Adapts a ConnectionCallbacks to the BaseGmsClient callback interface by passing each connected
 * or suspended event, with its hint or cause unchanged, to the delegate given at construction.
 */
package unnamed;

import android.os.Bundle;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class ConnectionCallbacksForwarder implements BaseGmsClient.BaseConnectionCallbacks
{
    public final ConnectionCallbacks delegate;

    public ConnectionCallbacksForwarder(ConnectionCallbacks callbacks) {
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
