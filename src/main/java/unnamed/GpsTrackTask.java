/*
 * Fetches the GPS track for one id on a background thread and returns it as map points to a
 * callback. doInBackground packs the id with fixed target and token fields into a JSON object and
 * sends it as the json query parameter of a GET. When the status is OK, it reads rt_gpslist from
 * the first pkt_json entry and turns each two-number point into a LatLng. Failures are logged and
 * give null, and onPostExecute forwards the result to the listener.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsTrackTask extends AsyncTask<String, Void, ArrayList<LatLng>> {
    public TaxiApp taxiApp;
    public ResultCallback<ArrayList<LatLng>> listener;

    public GpsTrackTask(TaxiApp app, ResultCallback<ArrayList<LatLng>> listener) {
        this.taxiApp = app;
        this.listener = listener;
    }

    @Override
    public ArrayList<LatLng> doInBackground(String... params) {
        ArrayList<LatLng> result = null;
        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            // params[0] is required; with no argument the index throws, the error is logged, and
            // the result is null.
            String dphwid = params[0];

            JSONObject request = new JSONObject();
            request.put("dphwid", dphwid);
            request.put("target", "app_pkd1");
            request.put("token", "sp_trk_get_mid_gpsxy_bywid_s");
            request.put("version", "");
            request.put("payload", "");

            Uri baseUri = Uri.parse("https://tracking-api.example/redir/get.do/redir");
            Uri.Builder builder = baseUri.buildUpon();
            builder.appendQueryParameter("json", request.toString());

            httpClient.setUrl(builder.build().toString());
            httpClient.getDefault();
            JSONObject json = new JSONObject(httpClient.getResponseBody());
            String status = json.getString("status");

            // Any status other than OK gives null, while an OK reply with an empty rt_gpslist
            // gives an empty list.
            if ("OK".equals(status)) {
                JSONArray jsonArray = json.getJSONArray("pkt_json");
                // Only the first packet is read.
                json = jsonArray.getJSONObject(0);
                jsonArray = json.getJSONArray("rt_gpslist");

                int size = jsonArray.length();
                result = new ArrayList<>(size);

                for (int i = 0; i < size; i++) {
                    JSONArray point = jsonArray.getJSONArray(i);
                    // Points arrive longitude first and are swapped into LatLng(lat, lon); for
                    // example [121.5, 25.0] becomes latitude 25.0, longitude 121.5.
                    double lon = point.getDouble(0);
                    double lat = point.getDouble(1);

                    result.add(new LatLng(lat, lon));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return result;
    }

    @Override
    public void onPostExecute(ArrayList<LatLng> result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onResult(result);
        }
    }
}
