/*
 * Runs a nearby-place search in the background for the first LatLng passed to execute and returns
 * the names of the places found, in the order the server lists them. The URL is built with
 * Uri.Builder and fetched with SimpleHttpClient.getDefault. The JSON Results array is then turned
 * into NearbyResult objects, whose names are collected. Any exception is logged with the URL and
 * response body, and null then reaches the callback on the main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.NearbyResult;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Loads the names of the places near the pickup point (the keywords offered with the call), from
 * the same nearby search as NearbyPlacesTask. Delivers null on failure.
 */
public class RecentKeywordsTask extends AsyncTask<LatLng, Void, ArrayList<String>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<String>> callback;

    public RecentKeywordsTask(TaxiApp app, ResultCallback<ArrayList<String>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<String> doInBackground(LatLng... latLngs) {
        // The client is declared outside the try so that the catch can still read its URL and
        // response body.
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://maps.fleet.example/api/place/v4.0/nearby").buildUpon();
            // The fixed locale keeps the format independent of the device locale, with six
            // decimals per coordinate, so 25.033,121.5654 is sent as "25.033000,121.565400".
            builder.appendQueryParameter("Location", String.format(Locale.TAIWAN, "%.6f,%.6f", latLngs[0].latitude, latLngs[0].longitude));
            builder.appendQueryParameter("Radius", "500");
            builder.appendQueryParameter("Size", "5");
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            ArrayList<String> keywords = new ArrayList<>();
            // A body without a Results array throws a JSONException, which ends in the catch and
            // yields null rather than an empty list.
            for (NearbyResult place : NearbyResult.fromJsonArray(new JSONObject(httpClient.getResponseBody()).getJSONArray("Results"))) {
                keywords.add(place.getName());
            }
            return keywords;
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<String> keywords) {
        super.onPostExecute(keywords);
        if (callback != null) {
            callback.onResult(keywords);
        }
    }
}
