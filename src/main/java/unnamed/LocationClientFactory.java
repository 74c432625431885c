/*
 * Builds a LocationClient2 from the context, looper, client settings and both connection listeners
 * passed to d, tagging it with the fixed string "locationServices".
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class LocationClientFactory extends com.google.android.gms.common.api.a.a_2 {

    @Override
    public final com.google.android.gms.common.api.a.f d(Context context,
            Looper looper,
            ClientSettings2 clientSettings,
            Object apiOptions,
            com.google.android.gms.common.api.c.b_2 connectionCallbacks,
            com.google.android.gms.common.api.c.c_2 onConnectionFailedListener) {
        // The listeners come before the tag and settings here, in a different order from d's own
        // parameters.
        return new LocationClient2(context,
                looper,
                connectionCallbacks,
                onConnectionFailedListener,
                "locationServices",
                clientSettings);
    }

}
