/*
 * Reports a work id to a server in the background, together with the device's last known position
 * and app details. doInBackground posts the JSON as a single form field and reads status and msg
 * from the reply into a WorkResult. onPostExecute passes that result to the callback, or null on
 * any failure, and logs anything the callback throws.
 */
package unnamed;

import android.location.Location;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WorkStatusTask extends AsyncTaskBase<WorkStatusTask.WorkRequest, Void, WorkStatusTask.WorkResult> {
    public TaxiApp app;
    public ResultCallback<WorkResult> callback;

    public WorkStatusTask(TaxiApp taxiApp, ResultCallback<WorkResult> callback) {
        app = taxiApp;
        this.callback = callback;
    }

    @Override
    public WorkResult doInBackground(WorkRequest... requests) {
        WorkRequest request = requests[0];
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        JSONObject json = new JSONObject();
        // Locale.US symbols force a dot separator whatever the device locale, with six decimals;
        // for example, 121.5 becomes 121.500000.
        NumberFormat format = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        Location location = TaxiUtils.getLastKnownLocation(app);
        try {
            json.put("work_id", WorkRequest.getWorkId(request));
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("version", app.getAppVersion());
            // user_x carries longitude and user_y latitude; without a known location both are sent
            // as empty strings.
            json.put("user_x", location != null ? format.format(location.getLongitude()) : "");
            json.put("user_y", location != null ? format.format(location.getLatitude()) : "");
            simpleHttpClient.setUrl("https://ccapi.fleet.example/ccapp/cgi/get.do/widMkOnCar2Drv");
            // The whole JSON object travels as the value of one form field named json.
            HashMap<String, String> params = new HashMap<>(1);
            params.put("json", json.toString());
            simpleHttpClient.postForm(params);
            JSONObject response = new JSONObject(simpleHttpClient.getResponseBody());
            return new WorkResult(response.optString("status"), response.optString("msg"));
        } catch (Exception e) {
            // Any failure, including a non-JSON body, returns null.
            return null;
        }
    }

    @Override
    public void onPostExecute(WorkResult workResult) {
        super.onPostExecute(workResult);
        try {
            // callback is not null-checked, so a null callback or an exception thrown by it lands
            // in the catch and is logged.
            callback.onResult(workResult);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public class WorkRequest {
        public String workId;

        public WorkRequest(String workId) {
            this.workId = workId;
        }

        public static String getWorkId(WorkRequest request) {
            return request.workId;
        }
    }

    public class WorkResult {
        /**
         * The no-argument constructor leaves these defaults: success with an empty message.
         */
        public boolean success = true;
        public String message = "";

        public WorkResult() {}

        public WorkResult(String status, String message) {
            this();
            // success is true only for exactly "OK"; a missing status comes back from optString as
            // an empty string and gives false.
            success = status.equals("OK");
            this.message = message;
        }
    }
}
