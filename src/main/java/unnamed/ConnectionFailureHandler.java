/*
 * Reports a connection outcome for a ConnectionHelper. A resolvable failure starts resolution when
 * resolution is allowed. Any other failure goes first to the helper's failure listener and then to
 * the helper's own handler.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureHandler extends ClientReleaseBinder {
    public final ConnectionHelper client;

    public ConnectionFailureHandler(ConnectionHelper client, int connectionFailureCode, Bundle bundle) {
        super(client, connectionFailureCode, null);
        this.client = client;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        if (client.isResolutionAllowed() && ConnectionHelper.canResolve(client)) {
            ConnectionHelper.startResolution(client, 16);
        } else {
            client.failureListener.notifyFailure(connectionResult);
            client.handleFailure(connectionResult);
        }
    }

    @Override
    public final boolean onPrepared() {
        // Success goes to the same listener as failures, so that listener hears both outcomes.
        client.failureListener.notifyFailure(ConnectionResult.RESULT_SUCCESS);
        return true;
    }

}
