/*
 * Asks a server, off the UI thread, for a lamp color tied to a work id and the user's position,
 * and delivers it to a callback on the UI thread. doInBackground posts a JSON body holding the
 * work id, coordinates and GPS fix time, and reads the reply's color field into a LampColorResult.
 * On any error it logs the URL and response and returns null. onPostExecute forwards the result
 * when a callback is set.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class LampColorTask extends AsyncTask<LampColorTask.WidRequest, Void, LampColorTask.LampColorResult> {

    public TaxiApp taxiApp;
    public ResultCallback<LampColorResult> callback;

    public LampColorTask(TaxiApp taxiApp, ResultCallback callback) {

        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public LampColorResult doInBackground(WidRequest... widRequests) {

        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {

            WidRequest request = widRequests[0];

            Location location = TaxiUtils.getLastKnownLocation(taxiApp);

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);

            JSONObject postData = new JSONObject();
            postData.put("work_id", request.workId);

            // A LatLng in the request is sent as numbers; otherwise the last known location is
            // sent as a six-decimal string, e.g. 121.5 becomes "121.500000". With neither
            // available this throws and ends in the catch.
            postData.put("user_x", request.location != null ? request.location.longitude : String.format(Locale.TAIWAN, "%.6f", location.getLongitude()));
            postData.put("user_y", request.location != null ? request.location.latitude : String.format(Locale.TAIWAN, "%.6f", location.getLatitude()));
            // The fix time always comes from the last known location, even when the request
            // supplies its own coordinates, and is empty without a fix.
            postData.put("user_gps_dt", location != null ? sdf.format(new Date(location.getTime())) : "");
            postData.put("radius", "");

            httpClient.setUrl("https://ccwid.taxi-service.example/ccapp/cgi/get.do/widLampColorGet");
            httpClient.post(postData.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            JSONObject jsonObject = new JSONObject(httpClient.getResponseBody());

            return new LampColorResult(jsonObject);
        } catch (Exception ex) {
            ErrorLogger.log(ex, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(LampColorResult lampColorResult) {
        super.onPostExecute(lampColorResult);
        if (callback != null) {

            callback.onResult(lampColorResult);
        }
    }

    /**
     * Inner, non-static, so built through a task instance, as in task.new WidRequest(id, latLng).
     */
    public class WidRequest {
        public String workId;
        public LatLng location;

        public WidRequest(String workId, LatLng location) {

            this.workId = workId;
            this.location = location;
        }
    }

    public class LampColorResult {

        public String color = "";

        public LampColorResult() {

        }

        public LampColorResult(JSONObject jsonObject) {
            this();
            // A missing color field leaves the empty string rather than null.
            color = jsonObject.optString("color", "");
        }


        public String getColor() {
            return color;
        }
    }
}
