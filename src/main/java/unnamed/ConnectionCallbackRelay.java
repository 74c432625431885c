package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Forwards connection events to a helper that must be attached before the client connects.
 */
public final class ConnectionCallbackRelay implements com.google.android.gms.common.api.c.b_2,
        com.google.android.gms.common.api.c.c_2 {
    public final com.google.android.gms.common.api.a<?> apiClient;
    public final boolean shouldAutoManage;
    public ConnectionHelper callbackHelper;

    public ConnectionCallbackRelay(com.google.android.gms.common.api.a<?> apiClient, boolean autoManage) {
        this.apiClient = apiClient;
        this.shouldAutoManage = autoManage;
    }

    /**
     * F, L and O forward suspended, failed and connected events.
     */
    @Override
    public final void F(int i) {
        getCallbackHelper().onConnectionSuspended(i);
    }

    @Override
    public final void L(ConnectionResult connectionResult) {
        getCallbackHelper().onConnectionFailed(connectionResult, this.apiClient, this.shouldAutoManage);
    }

    @Override
    public final void O(Bundle bundle) {
        getCallbackHelper().onConnected(bundle);
    }

    public final void setCallbackHelper(ConnectionHelper helper) {
        this.callbackHelper = helper;
    }

    /**
     * Throws with a clear message when no helper is attached, rather than failing later with a
     * NullPointerException.
     */
    public final ConnectionHelper getCallbackHelper() {
        ApiClientUtils.checkNotNull(this.callbackHelper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        return this.callbackHelper;
    }
}
