/*
 * Sends a GET with the app's package name and OsType=android as query parameters. Only on HTTP 200
 * does it read the Version field of the JSON reply. Other status codes, an empty or missing
 * Version, and any exception (logged with URL and body) all pass null to the callback on the main
 * thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Asks the update server for the latest version name of this app's side-loaded build. The result
 * is the version name, or null when there is no usable reply.
 */
public class VersionCheckTask extends AsyncTask<Void, Void, String> {
    public ResultCallback<String> callback;

    public VersionCheckTask(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://update.example/api/v1/getlatestversion").buildUpon();
            builder.appendQueryParameter("Package", TaxiApp.getAppContext().getPackageName());
            builder.appendQueryParameter("OsType", "android");
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            if (httpClient.getResponseCode() == 200) {
                String version = new JSONObject(httpClient.getResponseBody()).optString("Version", "");
                // An empty Version counts as no answer, so callers only need to test for null.
                return version.length() > 0 ? version : null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String version) {
        super.onPostExecute(version);
        if (callback != null) {
            callback.onResult(version);
        }
    }
}
