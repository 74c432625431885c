/*
 * Sends the order-info command as JSON in the "json" query parameter of a GET, with the first id
 * argument as paywid and the member's phone as both mid and memid. Only the first object of the
 * reply's pkt_json array is read, and its keys are copied into a map as strings. Any exception,
 * including an empty or missing array, is reported and yields null. The callback runs on the main
 * thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Loads what the gateway knows of a payment order or transaction (work_id, mvpn, mid, amt ...)
 * by its id. Yields the fields of the first pkt_json entry as strings, or null on failure.
 */
public class UserInfoTask extends AsyncTask<String, Void, HashMap<String, String>> {
    public TaxiApp app;
    public ResultCallback<HashMap<String, String>> callback;

    public UserInfoTask(TaxiApp app, ResultCallback<HashMap<String, String>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public HashMap<String, String> doInBackground(String... ids) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("target", "app_pkd1");
            body.put("mid", app.getPhone());
            body.put("token", "sp_pay_get_order_info_s");
            body.put("paywid", ids[0]);
            body.put("memid", app.getPhone());
            body.put("payload", "");
            Uri.Builder uri = Uri.parse("https://gateway.fleet.example/redir/get.do/redir").buildUpon();
            // appendQueryParameter percent-encodes the JSON text for the URL.
            uri.appendQueryParameter("json", body.toString());
            http.setUrl(uri.toString());
            http.getDefault();
            JSONObject item = new JSONObject(http.getResponseBody()).getJSONArray("pkt_json").getJSONObject(0);
            HashMap<String, String> info = new HashMap<>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string values into their text, so a numeric amt of 150 is
                // stored as "150".
                info.put(key, item.optString(key));
            }
            return info;
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
