// Stand-in for the TapPay Direct SDK's set-up entry (the SDK is not a served package): stores the
// app id, key and server for the SDK's requests.
package unnamed;

import android.content.Context;

import tech.velreto.tpdirect.api.TPDServerType;

public final class TapPayInitializer {
    private TapPayInitializer() {
    }

    public static void initialize(Context context, int appId, String appKey, TPDServerType serverType) {
        SdkSettings.getInstance(context).save(appId, appKey, serverType);
    }

    /** Loads the stored settings, so getServerType can be read. */
    public static void init(Context context) {
        SdkSettings.getInstance(context);
    }

    public static TPDServerType getServerType() {
        return SdkSettings.getServerType();
    }
}
