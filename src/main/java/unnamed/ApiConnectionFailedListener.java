/*
 * Adds a connection-failure callback to the Google API client listener that also receives the Api
 * that failed and a boolean flag.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public interface ApiConnectionFailedListener extends com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
   void onConnectionFailed(ConnectionResult result, com.google.android.gms.common.api.Api<?> api, boolean optional);
}
