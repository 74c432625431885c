package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the call-car routes after login (business and condition of the prepaid call, then of the
 * regular call) through the gateway and stores them on the app. A failed load keeps the old ones.
 * A screen that waits for them passes a callback, which gets the routes or null.
 */
public class RouteLoader extends AsyncTask<Void, Void, ArrayList<CallCarRoute>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<CallCarRoute>> callback;

    public RouteLoader(TaxiApp app) {
        this.app = app;
    }

    public RouteLoader(TaxiApp app, ResultCallback<ArrayList<CallCarRoute>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<CallCarRoute> doInBackground(Void... voids) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("target", "pay_sgw");
            json.put("token", "sp_app_get_route_s");
            json.put("spname", "sp_app_get_route_s");
            json.put("timestamp", TaxiUtils.getCurrentTimestamp());
            json.put("memid", app.getAppSecondLabel());
            client.setUrl(TaxiApp.apiUrls[0] + "/redir?json=" + URLEncoder.encode(json.toString(), "UTF-8"));
            client.getDefault();
            JSONObject response = new JSONObject(client.getResponseBody());
            if (!"1".equals(response.optString("retid"))) {
                return null;
            }
            JSONArray res = response.getJSONArray("res");
            ArrayList<CallCarRoute> routes = new ArrayList<>(res.length());
            for (int i = 0; i < res.length(); i++) {
                routes.add(new CallCarRoute(true, res.getJSONObject(i)));
            }
            return routes;
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<CallCarRoute> routes) {
        if (routes != null) {
            app.setNotices(routes);
        }
        if (callback != null) {
            callback.onResult(routes);
        }
    }
}
