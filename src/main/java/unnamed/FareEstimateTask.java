/*
 * Requests a taxi fare estimate and route for a list of waypoints on a background thread. The
 * caller builds a FareParams and runs the task; doInBackground POSTs a JSON body with the app
 * type, phone, current time, routing API name and waypoints to the fare service, then turns the
 * reply into a FareResult of fare messages plus parsed directions. onPostExecute hands that
 * result, or null after any failure, to the callback unless onCancelled has already set the
 * cancelled flag.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DirectionBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.MapApiType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimateTask extends AsyncTask<FareEstimateTask.FareParams, Void, FareEstimateTask.FareResult> {
    public ResultCallback<FareResult> callback;
    public TaxiApp app;
    /**
     * Written by onCancelled and read by onPostExecute, so a cancelled task never reaches the
     * callback.
     */
    public boolean cancelled;

    /**
     * Inner, non-static class, so each instance is tied to an enclosing FareEstimateTask.
     */
    public class FareResult {
        public HashMap<String, String> fareMessages;
        public DirectionBean directions;

        public HashMap<String, String> getFareMessages() {
            return fareMessages;
        }

        public DirectionBean getDirections() {
            return directions;
        }

        public FareResult(HashMap<String, String> fareMessages, DirectionBean directions) {
            this.fareMessages = fareMessages;
            this.directions = directions;
        }
    }

    /**
     * Being an inner class, it has to be created through a task instance, as in task.new
     * FareParams(type, list).
     */
    public class FareParams {
        public ArrayList<Address> addresses;
        public MapApiType apiType;

        public FareParams(MapApiType apiType, ArrayList<Address> addresses) {
            this.apiType = apiType;
            this.addresses = addresses;
        }

        /**
         * Produces one JSON object per address, in list order; Android's JSONObject.put drops a
         * key whose value is null, so a missing address part leaves its key out rather than
         * sending null.
         */
        public final JSONArray toJsonArray() throws JSONException {
            JSONArray jsonArray = new JSONArray();

            for (Address address : addresses) {
                JSONObject jsonAddress = new JSONObject();
                // The fixed locale keeps a dot as decimal separator on any device, and six
                // decimals give values like 121.500000 for a longitude of 121.5.
                jsonAddress.put("lng", String.format(Locale.TAIWAN, "%.6f", address.getLatLng().longitude));
                jsonAddress.put("lat", String.format(Locale.TAIWAN, "%.6f", address.getLatLng().latitude));
                jsonAddress.put("PostalCode", address.getPostalCode());
                jsonAddress.put("City", address.getCountry());
                jsonAddress.put("CityArea", address.getDistrict());
                jsonAddress.put("Street", address.getStreet());
                jsonAddress.put("Address", address.getAddressText());
                jsonAddress.put("Full", address.getFullAddress());
                jsonAddress.put("Precise", address.getPrecise());

                jsonArray.put(jsonAddress);

            }
            return jsonArray;
        }
    }

    public FareEstimateTask(TaxiApp app, ResultCallback<FareResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public FareResult doInBackground(FareParams... fareParams) {
        String apiHost = "https://fare.cab-service.example";
        String apiVersion = "v6.0";
        String apiName = "estfare";
        String apiEvent = "getestfare";

        // Joins the pieces as host/api/version/name/event, with the version segment first.
        String url = String.format("%s/api/%s/%s/%s", apiHost, apiVersion, apiName, apiEvent);
        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            // Only the first parameter object is used; calling with none throws here, which the
            // catch turns into a null result.
            FareParams fareParam = fareParams[0];

            JSONObject data = new JSONObject();
            data.put("app_type", this.app.getString(R.string.appTypeNew));
            data.put("phone", this.app.getPhone());
            // need_time is the device's current time in the form year/month/day
            // hour:minute:second.
            data.put("need_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())));
            // The enum constant's name tells the service which routing provider to use.
            data.put("route_api", fareParam.apiType.name());
            data.put("waypoints", fareParam.toJsonArray());
            data.put("goal", "meter");

            httpClient.setUrl(url);
            httpClient.post(data.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // A null or empty body skips parsing and falls through to return null without any
            // error report.
            if (httpClient.getResponseBody() != null && !httpClient.getResponseBody().isEmpty()) {
                JSONObject response = new JSONObject(httpClient.getResponseBody());

                JSONArray fareInfoArray = response.getJSONArray("fare_info");
                HashMap<String, String> fareMessages = new HashMap<>(fareInfoArray.length());
                for (int i = 0; i < fareInfoArray.length(); i++) {
                    JSONObject fareInfo = fareInfoArray.getJSONObject(i);
                    // Each fare_info entry maps its dynamic_flag to its fare_msg; a repeated flag
                    // keeps the last message, and a missing key throws and yields null.
                    fareMessages.put(fareInfo.getString("dynamic_flag"), fareInfo.getString("fare_msg"));
                }

                // The route format depends on which routing service answered
                switch (response.getString("route_api")) {
                    // For this provider the directions are parsed from the whole response object.
                    case "here":
                        return new FareResult(fareMessages, DirectionBean.parseRouteApiJson(response));

                    case "google":
                        JSONArray routes = response.getJSONObject("route_api_response").getJSONArray("routes");
                        // Only the first route is used; an empty routes array throws and ends in a
                        // null result.
                        return new FareResult(fareMessages, DirectionBean.parseDirectionsJson(routes.getJSONObject(0)));
                }
            }
        } catch (Exception e) {
            // Network, JSON and parsing failures all land here, get reported, and end in a null
            // result.
            ErrorLogger.report(e);
        }

        // Also reached when route_api names neither known provider, in which case nothing is
        // reported.
        return null;
    }


    @Override
    public void onPostExecute(FareResult fareResult) {
        // Returns before calling the superclass or the callback, so a cancelled estimate is
        // silently dropped.
        if (cancelled) return;

        super.onPostExecute(fareResult);

        if (callback != null)
            callback.onResult(fareResult);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }
}
