package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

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
        try {
            JSONObject response = GatewayListLoader.call(app, "sp_app_get_route_s", new JSONObject());
            if (response == null) {
                return null;
            }
            JSONArray res = response.getJSONArray("res");
            ArrayList<CallCarRoute> routes = new ArrayList<>(res.length());
            for (int i = 0; i < res.length(); i++) {
                routes.add(new CallCarRoute(true, res.getJSONObject(i)));
            }
            return routes;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<CallCarRoute> routes) {
        if (routes != null) {
            app.setRouteList(routes);
        }
        if (callback != null) {
            callback.onResult(routes);
        }
    }
}
