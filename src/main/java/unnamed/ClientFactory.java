/*
 * Builds the client that the Api framework asks for: buildClient creates a zap from the given
 * context, looper, settings and callbacks. The options object must be a TelemetryLoggingOptions,
 * or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zap;

public final class ClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connected, OnConnectionFailedListener failed) {
        return new zap(context, looper, clientSettings, (TelemetryLoggingOptions) options, connected, failed);
    }
}
