package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builds a GmsApiClient. Options must be a GmsApiOptions, or the cast throws ClassCastException.
 */
public final class ClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings2 clientSettings, Object options, ClientConnectionCallbacks connected, ClientConnectionFailedListener failed) {
        return new GmsApiClient(context, looper, clientSettings, (GmsApiOptions) options, connected, failed);
    }
}
