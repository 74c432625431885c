/*
 * Posts one trip's state as a JSON body, tagged with the app type and the member's phone, and
 * reports on the main thread whether the server answered HTTP 200. Params is an inner class, so
 * callers build it through a task instance; only the first Params passed to execute is read.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Uploads the state of one stored trip, such as whether its driver is on the member's blacklist.
 */
public class HistoryUploadTask extends AsyncTask<HistoryUploadTask.Params, Void, Boolean> {
    /**
     * Sent as Type: 1 asks the server to mark the trip's driver as blacklisted, 0 clears that
     * mark.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BLACK_DRIVER = 1;

    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public HistoryUploadTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    public class Params {
        public String workId;
        public String driver;
        public int type;
        public String remark;

        public Params(String workId, String driver, int type, String remark) {
            this.workId = workId;
            this.driver = driver;
            this.type = type;
            this.remark = remark;
        }
    }

    @Override
    public Boolean doInBackground(Params... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Params p = params[0];
            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("WorkId", p.workId);
            json.put("Driver", p.driver);
            json.put("Type", p.type);
            json.put("Remark", p.remark);

            httpClient.setUrl("https://api.rideservice.example/api/v1/sethistory");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // Any status but 200 counts as failure even when a body came back.
            return httpClient.getResponseCode() == 200;
        } catch (Exception e) {
            // Exceptions are logged with the URL and reply, then fall through to return false.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
