/*
 * Fetches payment details for one widget in the background. It posts a form field "json" holding
 * the member's phone, a target and a payload ending in the widget id to the first API server's
 * "/redir" path, then hands the response body to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

public class PayWidgetTask extends AsyncTask<String, Void, String> {
    public ResponseListener callback;
    public TaxiApp app;

    public PayWidgetTask(TaxiApp app, ResponseListener callback) {
        super();
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... strings) {
        try {
            // The widget id is the first execute argument; calling execute with none throws here,
            // is caught, and yields an empty result.
            String widgetId = strings[0];

            JSONObject payload = new JSONObject();
            payload.put("mid", app.getPhone());
            payload.put("target", "pay_sgw");
            payload.put("payload", "YOUR_API_TOKEN|sp_get_wid_pay_dtl_s|" + widgetId);
            payload.put("token", "YOUR_API_TOKEN");

            HashMap<String, String> data = new HashMap<>(1);
            data.put("json", payload.toString());

            SimpleHttpClient http = new SimpleHttpClient();
            http.setUrl(TaxiApp.apiUrls[0] + "/redir");

            http.postForm(data);
            return http.getResponseBody();
        } catch (Exception e) {
            // Any failure becomes an empty string, which the callback receives like a normal body.
            return "";
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onResponse(result);
        }

    }
}
