package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DirectionBean;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Asks the route service for a driving route through the given points in order (at least two)
 * and parses the first route's GeoJSON geometry. The callback gets null on any failure.
 */
public class MultiPointDirectionTask extends AsyncTask<LatLng, Void, DirectionBean> {
    public TaxiApp app;
    public ResultCallback<DirectionBean> callback;

    public MultiPointDirectionTask(TaxiApp app, ResultCallback<DirectionBean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public DirectionBean doInBackground(LatLng... points) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Points go as "lng,lat" pairs joined by ';', GeoJSON order, six decimals each.
            StringBuilder coordinates = new StringBuilder();
            for (LatLng point : points) {
                if (coordinates.length() > 0) {
                    coordinates.append(';');
                }
                coordinates.append(String.format(Locale.US, "%.6f,%.6f", point.longitude, point.latitude));
            }
            Uri uri = Uri.parse("https://maps.fleet.example/api/direction/v4.0/route").buildUpon()
                    .appendQueryParameter("points", coordinates.toString())
                    .build();
            client.setUrl(uri.toString());
            client.getDefault();
            JSONObject response = new JSONObject(client.getResponseBody());
            return DirectionBean.parseGeoJson(response.getJSONArray("routes").getJSONObject(0));
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(DirectionBean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
