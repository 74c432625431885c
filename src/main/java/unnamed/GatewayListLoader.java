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

    @Override
    public Void doInBackground(Void... voids) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("target", "pay_sgw");
            json.put("token", procedure);
            json.put("spname", procedure);
            json.put("timestamp", TaxiUtils.getCurrentTimestamp());
            json.put("memid", app.getAppSecondLabel());
            client.setUrl(TaxiApp.apiUrls[0] + "/redir?json=" + URLEncoder.encode(json.toString(), "UTF-8"));
            client.getDefault();
            JSONObject response = new JSONObject(client.getResponseBody());
            if ("1".equals(response.optString("retid")) && response.optJSONArray("res") != null) {
                app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                        .putString(key, response.getJSONArray("res").toString()).apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }
}
