/*
 * Makes the same kind of GET round trip as DriverImageTask, off the main thread, with the trip's
 * work id as the only input. The request JSON goes URL-encoded in the "json" query parameter. The
 * reply's first "pkt_json" row gives "rt_phone". Every failure is logged with the URL and the
 * response and reaches the callback as null.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up the phone number of the driver of a past trip, so the member can call about a lost
 * item. The result is the number, or null when there is none.
 */
public class DriverPhoneTask extends AsyncTask<DriverPhoneTask.Request, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public DriverPhoneTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * Request is an inner, non-static class, so callers create it from a task instance, as
     * task.new Request(workId).
     */
    public class Request {
        public String workId;

        public Request(String workId) {
            this.workId = workId;
        }
    }

    @Override
    public String doInBackground(Request... requests) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("mid", app.getPhone());
            requestJson.put("target", "mem_sqlgw");
            // The payload ends with an empty field followed by the work id, after two fixed names
            // and the current date-time. An execute() without a request throws inside the try and
            // gives null.
            requestJson.put("payload", "D048_dphsub_phone|sp_dph_get_drv_phone_s|" + TaxiUtils.getCurrentDateTime() + "||" + requests[0].workId);
            requestJson.put("token", "sp_dph_get_drv_phone_s");
            Uri.Builder builder = Uri.parse("https://ws.example/redir/get.do/redir").buildUpon();
            builder.appendQueryParameter("json", requestJson.toString());

            httpClient.setUrl(builder.toString());
            httpClient.getDefault();

            JSONArray rows = new JSONObject(httpClient.getResponseBody()).getJSONArray("pkt_json");
            // A missing "pkt_json", an empty array or a missing "rt_phone" throws here, so the
            // lookup yields null instead of an empty number.
            return rows.getJSONObject(0).getString("rt_phone");
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String phone) {
        super.onPostExecute(phone);
        if (callback != null) {
            callback.onResult(phone);
        }
    }
}
