/*
 * Loads route data for a fare id in the background. The id is sent as a JSON query parameter to a
 * fare-info endpoint, and the response's route_api field selects which DirectionBean parser reads
 * it. onPostExecute passes the bean to the callback on the main thread, or null on any failure.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DirectionBean;

import org.json.JSONObject;

public class DirectionTask extends AsyncTask<String, Void, DirectionBean> {
    public TaxiApp app;
    public ResultCallback<DirectionBean> callback;

    public DirectionTask(TaxiApp taxiApp, ResultCallback<DirectionBean> resultCallback) {
        this.app = taxiApp;
        this.callback = resultCallback;
    }

    @Override // android.os.AsyncTask
    public DirectionBean doInBackground(String... fareIds) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        try {
            JSONObject request = new JSONObject();
            request.put("fareid", fareIds[0]);
            Uri.Builder uriBuilder = Uri.parse("https://estfare.fleet.example/estfare/cgi/get.do/getFareInfo").buildUpon();
            // Uri.Builder percent-encodes the JSON text, so its braces and quotes survive in the
            // query string.
            uriBuilder.appendQueryParameter("json", request.toString());
            simpleHttpClient.setUrl(uriBuilder.toString());
            simpleHttpClient.getDefault();
            JSONObject response = new JSONObject(simpleHttpClient.getResponseBody());
            String routeApi = response.getString("route_api");
            // apiIndex starts at a non-zero sentinel and becomes 0 only when route_api is exactly
            // "google".
            char apiIndex = 65535;
            if (routeApi.hashCode() == -1240244679 && routeApi.equals("google")) {
                apiIndex = 0;
            }
            // Any other route_api value, including an empty string, hands the whole response to
            // parseRouteApiJson.
            if (apiIndex != 0) {
                return DirectionBean.parseRouteApiJson(response);
            }
            // For "google" only the first element of route_api_response.routes is parsed; an empty
            // array throws and yields null.
            return DirectionBean.parseDirectionsJson(response.getJSONObject("route_api_response").getJSONArray("routes").getJSONObject(0));
        } catch (Exception e) {
            // A missing route_api key or any network or parse error is logged and ends in a null
            // result.
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(DirectionBean directionBean) {
        super.onPostExecute(directionBean);
        ResultCallback<DirectionBean> resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(directionBean);
        }
    }
}
