// Stand-in for the TapPay Direct SDK's device id (the SDK is not a served package): a random id
// made once per install and kept with the SDK's settings.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("tpdirect_settings", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
