/*
 * Creates one client object per call from the values the API framework passes in.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.service.zah;

/** Play services' builder of the Common API's client (ApiConstants.CLIENT_BUILDER): builds the client. */
public final class ClientBuilder extends Api.AbstractClientBuilder<zah, Api.ApiOptions.NoOptions> {
    @Override
    public final zah buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
            GoogleApiClient.ConnectionCallbacks connected, GoogleApiClient.OnConnectionFailedListener failed) {
        // The options are NoOptions and are not passed on; the context, looper, settings and both
        // connection callbacks go straight to the constructor.
        return new zah(context, looper, settings, connected, failed);
    }
}
