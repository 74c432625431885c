package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Loads one of the member's lists after login through the gateway (a stored procedure) and keeps it as JSON in
 * the "PickTeam" preferences under the given key. A failed load keeps the list from before.
 */
public class GatewayListLoader extends AsyncTask<Void, Void, Void> {
    public TaxiApp app;
    public final String procedure;
    public final String key;

    public GatewayListLoader(TaxiApp app, String procedure, String key) {
        this.app = app;
        this.procedure = procedure;
        this.key = key;
    }

    /**
     * Asks the gateway for the member's stored procedure (its own fields in request) and gives the
     * answer, or null when the call fails or the answer is not "1" (done).
     */
    public static JSONObject call(TaxiApp app, String procedure, JSONObject request) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            request.put("target", "pay_sgw");
            request.put("token", procedure);
            request.put("spname", procedure);
            request.put("timestamp", TaxiUtils.getCurrentTimestamp());
            request.put("memid", app.getPhone());
            client.setUrl(TaxiApp.apiUrls[0] + "/redir?json=" + URLEncoder.encode(request.toString(), "UTF-8"));
            client.getDefault();
            JSONObject response = new JSONObject(client.getResponseBody());
            return "1".equals(response.optString("retid")) ? response : null;
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        JSONObject response = call(app, procedure, new JSONObject());
        if (response != null && response.optJSONArray("res") != null) {
            app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                    .putString(key, response.optJSONArray("res").toString()).apply();
        }
        return null;
    }
}
