package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.util.MapApiType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves a place to an Address: a place's DetailNext URL (of the nearby results) through the map
 * service that gave it, a place id (of the autocomplete results) through Google's geocoder, as
 * GeocodeTask2's Google fallback does for text. Delivers null on failure.
 */
public class GeocodeTask extends AsyncTask<String, Void, Address> {
    public TaxiApp app;
    public ResultCallback<Address> callback;

    public GeocodeTask(TaxiApp app, ResultCallback<Address> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Address doInBackground(String... placeIds) {
        try {
            if (placeIds[0].startsWith("https://")) {
                SimpleHttpClient client = new SimpleHttpClient();
                client.setUrl(placeIds[0]);
                client.getDefault();
                return new Address(new JSONObject(client.getResponseBody()));
            }
            Uri.Builder builder = Uri.parse("https://maps.googleapis.com/maps/api/geocode/json").buildUpon();
            builder.appendQueryParameter("place_id", placeIds[0]);
            builder.appendQueryParameter("language", "zh-Hant");
            builder.appendQueryParameter("key", app.getMapSettings().getGoogleMapsKey());
            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl(builder.toString());
            client.getDefault();
            JSONArray results = new JSONObject(client.getResponseBody()).getJSONArray("results");
            return new Address(results.getJSONObject(0), MapApiType.google);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Address address) {
        if (callback != null) {
            callback.onResult(address);
        }
    }
}
