/*
 * Looks up places near one coordinate in the background and hands the parsed list to the callback.
 * doInBackground sends a GET request with the location, a radius of 500 and a size of 5.
 * NearbyResult turns the Results array into the list, and onPostExecute delivers it on the main
 * thread.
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

public class NearbyPlacesTask extends AsyncTask<LatLng, Void, ArrayList<NearbyResult>> {

    public TaxiApp app;
    public ResultCallback<ArrayList<NearbyResult>> callback;

    public NearbyPlacesTask(TaxiApp taxiApp, ResultCallback<ArrayList<NearbyResult>> resultCallback) {
        this.app = taxiApp;
        this.callback = resultCallback;
    }

    @Override // android.os.AsyncTask
    public ArrayList<NearbyResult> doInBackground(LatLng... latLngs) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        try {
            LatLng latLng = latLngs[0];
            Uri.Builder uriBuilder = Uri.parse("https://maps.fleet.example/api/place/v4.0/nearby").buildUpon();
            // A fixed locale keeps a decimal point in the formatted numbers, so 25.033, 121.5654
            // becomes "25.033000,121.565400".
            uriBuilder.appendQueryParameter("Location", String.format(Locale.TAIWAN, "%.6f,%.6f", latLng.latitude, latLng.longitude));
            uriBuilder.appendQueryParameter("Radius", "500");
            uriBuilder.appendQueryParameter("Size", "5");
            simpleHttpClient.setUrl(uriBuilder.toString());
            // The status code is not checked; the body must be JSON with a Results array, or the
            // call ends in the catch and returns null.
            simpleHttpClient.getDefault();
            return NearbyResult.fromJsonArray(new JSONObject(simpleHttpClient.getResponseBody()).getJSONArray("Results"));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(ArrayList<NearbyResult> results) {
        super.onPostExecute(results);
        // Unlike the other tasks, this one calls the callback without a null check; if the
        // callback throws, it is called a second time with null after the error is logged.
        try {
            this.callback.onResult(results);
        } catch (Exception e) {
            ErrorLogger.log(e);
            this.callback.onResult(null);
        }
    }
}
