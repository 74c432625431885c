/*
 * Client builder for a Play services API; buildClient casts the options it receives to
 * EmptyApiOptions, which fails with ClassCastException for any other type, and reads the Play
 * services version code constant.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ClientBuilderImpl extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener)
    {
        EmptyApiOptions apiOptions = ((EmptyApiOptions)options);
        int version = com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        throw null;
    }
}
