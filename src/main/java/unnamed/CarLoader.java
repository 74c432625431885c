package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Loads the car kinds offered to the member after login through the gateway (procedure sp_app_get_car_s) and keeps the list as JSON in
 * the "PickTeam" preferences under "car_list". A failed load keeps the list from before.
 */
public class CarLoader extends AsyncTask<Void, Void, Void> {
    public TaxiApp app;

    public CarLoader(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(Void... voids) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("target", "pay_sgw");
            json.put("token", "sp_app_get_car_s");
            json.put("spname", "sp_app_get_car_s");
            json.put("timestamp", TaxiUtils.getCurrentTimestamp());
            json.put("memid", app.getAppSecondLabel());
            client.setUrl(TaxiApp.apiUrls[0] + "/redir?json=" + URLEncoder.encode(json.toString(), "UTF-8"));
            client.getDefault();
            JSONObject response = new JSONObject(client.getResponseBody());
            if ("1".equals(response.optString("retid")) && response.optJSONArray("res") != null) {
                app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                        .putString("car_list", response.getJSONArray("res").toString()).apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }
}
