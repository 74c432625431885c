/*
 * Queries a server in the background with the app id and phone. When a 200 response holds a
 * non-empty Pids array, it records in private SharedPreferences that the user is a brand
 * ambassador, together with the current time in milliseconds. The boolean result goes to an
 * optional callback on the main thread, and exceptions are logged through ErrorLogger and turned
 * into false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponCheckTask extends AsyncTask<String, Void, Boolean> {

    public TaxiApp app;

    public ResultCallback<Boolean> callback;
    public CouponCheckTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * params are never read; all request data comes from the app object.
     */
    @Override
    public Boolean doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            Uri uri = Uri.parse("https://ads-mgm.cabservice.example/api/pids");
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("AppId", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());

            client.setUrl(builder.toString());
            client.getDefault();

            // The body is parsed before the status code is checked, so a null or non-JSON body on
            // any status throws and goes to ErrorLogger instead of quietly returning false.
            JSONObject res = new JSONObject(client.getResponseBody());
            JSONArray data = res.optJSONArray("Pids");
            if (client.getResponseCode() == 200 && (data != null && data.length() > 0)) {
                // The flag and its millisecond timestamp are written in two separate applies.
                SharedPreferences prefs = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
                // Nothing is written when Pids is missing or empty, so a flag stored by an earlier
                // run stays as it was.
                prefs.edit().putBoolean("isBrandAmbassador", true).apply();
                prefs.edit().putLong("isBrandAmbassadorTimeStamp", System.currentTimeMillis()).apply();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
