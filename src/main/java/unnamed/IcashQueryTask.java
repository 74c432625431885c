/*
 * Fetches a binding token off the main thread. doInBackground posts the app's phone number as
 * memberId in JSON and returns the token only on HTTP 200 with a usable value, else null.
 * onPostExecute, on the main thread, passes that result to the callback, if one is set.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class IcashQueryTask extends AsyncTask<Void, Void, String> {

    public ResultCallback<String> resultCallback;
    public TaxiApp app;

    public IcashQueryTask(TaxiApp app, ResultCallback<String> resultCallback) {
        this.resultCallback = resultCallback;
        this.app = app;
    }

    @Override
    public String doInBackground(Void... args) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("memberId", app.getPhone());
            client.setUrl("https://payapi.example/icpay/getBindingInfo.php");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status is checked, so a non-JSON body throws and ends
            // in the catch below.
            JSONObject response = new JSONObject(client.getResponseBody());
            if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A JSON null reads back from optString as the text null, so that text counts as
                // no token.
                if (response.optString("token") != null && !response.optString("token").equals("null")) {
                    return response.optString("token");
                }
            }
        } catch (Exception ex) {
            // Any failure is logged with the URL and raw body, and the method then returns null.
            ErrorLogger.reportWithExtras(ex,
                    "url", client.getUrl(),
                    "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }
}
