/*
 * Relays GoogleApiClient connection events to a zau helper. setCallbackHelper must be called
 * before the client connects, since every callback goes through getCallbackHelper, which checks
 * the helper for null.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionCallbackRelay implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    public final com.google.android.gms.common.api.Api<?> apiClient;
    public final boolean shouldAutoManage;
    public com.google.android.gms.common.api.internal.zau callbackHelper;

    public ConnectionCallbackRelay(com.google.android.gms.common.api.Api<?> apiClient, boolean autoManage) {
        this.apiClient = apiClient;
        this.shouldAutoManage = autoManage;
    }

    @Override
    public final void onConnectionSuspended(int i) {
        getCallbackHelper().onConnectionSuspended(i);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Only the failure path also passes the API and shouldAutoManage along with the result.
        getCallbackHelper().zaa(connectionResult, this.apiClient, this.shouldAutoManage);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        getCallbackHelper().onConnected(bundle);
    }

    public final void setCallbackHelper(com.google.android.gms.common.api.internal.zau helper) {
        this.callbackHelper = helper;
    }

    /**
     * The helper is run through ApiClientUtils.checkNotNull with a message asking for it to be
     * attached before connecting, then returned.
     */
    public final com.google.android.gms.common.api.internal.zau getCallbackHelper() {
        ApiClientUtils.checkNotNull(this.callbackHelper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        return this.callbackHelper;
    }
}
