// Stand-in for the TapPay Direct SDK's request helpers (the SDK is not a served package): the
// request body object, and the stored API key set on each connection to the TapPay servers.
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

public final class JsonFactory {
    private JsonFactory() {
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    public static void prepareConnection(Context context, HttpsURLConnection connection) {
        connection.setRequestProperty("x-api-key", SdkSettings.getInstance(context).getAppKey());
    }
}
