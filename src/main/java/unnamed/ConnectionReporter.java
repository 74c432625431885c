/*
 * Receives the service-binding result for one API on behalf of an ApiClient and feeds it into the
 * client's connection step under the client's lock. The client is held weakly, so a reporter never
 * keeps it alive; once the client has been collected, results are dropped.
 */
package unnamed;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.lang.ref.WeakReference;

public final class ConnectionReporter implements ConnectionHelper.ServiceBindingCallback {
    public final WeakReference<ApiClient> activityRef;

    public final com.google.android.gms.common.api.a<?> api;

    public final boolean autoResolve;

    public ConnectionReporter(ApiClient client, com.google.android.gms.common.api.a<?> api, boolean autoResolve) {
        this.activityRef = new WeakReference<>(client);
        this.api = api;
        this.autoResolve = autoResolve;
    }

    public static boolean isAutoResolve(ConnectionReporter reporter) {
        return reporter.autoResolve;
    }

    @Override
    public final void onReportServiceBinding(ConnectionResult connectionResult) {
        ApiClient apiClient = activityRef.get();
        if (apiClient == null) {
            return;
        }
        Looper looper = Looper.myLooper();
        Looper looper2 = ApiClient.getClientState(apiClient).client.getLooper();
        // The call must arrive on the looper of the client's underlying connection; any other
        // thread fails this check before the lock is taken.
        ApiClientUtils.checkState(looper == looper2, "onReportServiceBinding must be called on the GoogleApiClient handler thread");
        ApiClient.getLock(apiClient).lock();
        try {
            // Only acts while the client is at step 0, so a result arriving at any other step is
            // ignored. When connectionResult.T1() is false the result goes to
            // handleConnectionFailure with this API and autoResolve; either way, finishConnecting
            // runs once allConnected reports true.
            if (ApiClient.isStep(apiClient, 0)) {
                if (!connectionResult.T1()) {
                    ApiClient.handleConnectionFailure(apiClient, connectionResult, this.api, this.autoResolve);
                }
                if (ApiClient.allConnected(apiClient)) {
                    ApiClient.finishConnecting(apiClient);
                }
            }
        } finally {
            ApiClient.getLock(apiClient).unlock();
        }
    }
}
