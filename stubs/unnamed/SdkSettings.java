// Stand-in for the TapPay Direct SDK's settings (the SDK is not a served package): the app id, app
// key and server chosen at set-up, kept in the app's preferences so later requests find them.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import tech.velreto.tpdirect.api.TPDServerType;

public final class SdkSettings {
    private static final String PREFS = "tpdirect_settings";
    private static SdkSettings instance;

    private final SharedPreferences prefs;

    private SdkSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SdkSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SdkSettings(context);
        }
        return instance;
    }

    /** Sandbox until set-up chose otherwise; getInstance must have run once. */
    public static TPDServerType getServerType() {
        return TPDServerType.valueOf(instance.prefs.getString("server_type", TPDServerType.Sandbox.name()));
    }

    public void save(int appId, String appKey, TPDServerType serverType) {
        prefs.edit()
                .putInt("app_id", appId)
                .putString("app_key", appKey)
                .putString("server_type", serverType.name())
                .apply();
    }

    public int getAppId() {
        return prefs.getInt("app_id", 0);
    }

    public String getAppKey() {
        return prefs.getString("app_key", "");
    }

    public String getServerTypeName() {
        return getServerType().name().toLowerCase();
    }
}
