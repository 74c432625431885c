package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Reports an address that Google or HERE resolved to the app's own geocoder, so that it can
 * answer the place next time. Params: place name, address, lat, lng, match types, map service.
 * Yields whether the server took it.
 */
public class AddressReportTask extends AsyncTask<String, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public AddressReportTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("PlaceName", params[0]);
            body.put("Address", params[1]);
            body.put("Lat", params[2]);
            body.put("Lng", params[3]);
            body.put("Types", params[4]);
            body.put("ApiType", params[5]);
            body.put("AppType", app.getString(R.string.appTypeNew));
            client.setUrl("https://maps.geocoder.example/api/geocoder/v4.0/report");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return client.getResponseCode() == 200;
        } catch (Exception e) {
            ErrorLogger.log(e, "url", client.getUrl(), "response", client.getResponseBody());
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
