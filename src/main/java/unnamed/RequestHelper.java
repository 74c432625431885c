/*
 * Posts the member's phone, password, uuid, app source and OS type as one form field. When the
 * status is OK, it returns the call-car setting together with the raw service and business JSON.
 * The call-car JSON is written to shared preferences before the result is built, so it is stored
 * even if the callback ignores the result. toServices and toBusinesses turn the raw JSON held by a
 * RequestInfo into lists. Any other status, or any exception, gives null, which onPostExecute
 * passes to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Business;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Partner-member check of the call-car build: asks the server for the member's call-car setting,
 * services and businesses. The result is null when the member is no partner or the request fails.
 * The call-car setting is kept in prefs "PickTeam" "callcar_info", where AppConfig reads it.
 */
public class RequestHelper extends AsyncTask<String, Void, RequestHelper.RequestInfo> {
    public TaxiApp app;
    public ResultCallback<RequestInfo> callback;

    public RequestHelper(TaxiApp app, ResultCallback<RequestInfo> callback) {
        this.app = app;
        this.callback = callback;
    }

    public static ArrayList<ServiceItem> toServices(TaxiApp app, JSONObject services) {
        return ServiceItem.listFromJson(services);
    }

    public static ArrayList<Business> toBusinesses(TaxiApp app, JSONArray businesses) {
        return Business.listFromJson(businesses);
    }

    /**
     * params[0] is the member's call-car password (empty on an automatic login).
     */
    @Override
    public RequestInfo doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("password", params[0]);
            json.put("uuid", app.getUuid());
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");

            // The whole request goes as a single form field named json that holds the serialized
            // object, so the map is sized for that one entry.
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            httpClient.setUrl("https://api.taxi.example/ccapp/cgi/get.do/callcarMemGet");
            httpClient.postForm(form);

            JSONObject response = new JSONObject(httpClient.getResponseBody());
            if ("OK".equals(response.optString("status"))) {
                // getJSONObject throws when callcar_info is missing, so an OK response without it
                // is logged and yields null.
                JSONObject callCarJson = response.getJSONObject("callcar_info");
                // Mode 0 is MODE_PRIVATE. apply updates the in-memory preferences at once and
                // writes them to disk asynchronously.
                app.getSharedPreferences("PickTeam", 0).edit().putString("callcar_info", callCarJson.toString()).apply();
                // service and business are read with optJSONObject and optJSONArray, so either may
                // be null in the result, while callcar_info is required.
                return new RequestInfo(new CallCarInfo(callCarJson, false),
                        response.optJSONObject("service"), response.optJSONArray("business"));
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(RequestInfo result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Holds one successful response in final fields. Services and businesses stay raw JSON until
     * toServices or toBusinesses converts them.
     */
    public static class RequestInfo {
        public final CallCarInfo callCarInfo;
        public final JSONObject services;
        public final JSONArray businesses;

        public RequestInfo(CallCarInfo callCarInfo, JSONObject services, JSONArray businesses) {
            this.callCarInfo = callCarInfo;
            this.services = services;
            this.businesses = businesses;
        }

        public CallCarInfo getCallCarInfo() {
            return callCarInfo;
        }

        public JSONObject getServices() {
            return services;
        }

        public JSONArray getBusinesses() {
            return businesses;
        }
    }
}
