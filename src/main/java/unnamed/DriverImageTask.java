/*
 * Fetches a driver's photo URL with a GET off the main thread. The request JSON is URL-encoded as
 * the single "json" query parameter. From the reply, the first row of "pkt_json" supplies
 * "rt_url", which the callback receives on the main thread. A failure at any step is logged with
 * the URL and the response and ends as null.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up the photo URL of a driver. Parameters: the driver's member id and the photo kind
 * ("drv" for the driver's portrait). The result is the URL, or null when there is none.
 */
public class DriverImageTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public DriverImageTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("mid", app.getPhone());
            requestJson.put("target", "mem_sqlgw");
            // The payload is pipe-separated: two fixed names, the current date-time, an empty
            // field, then params[0] and params[1]. Both parameters are needed; with fewer than
            // two, an index exception inside the try gives null. For example ("A12", "drv") ends
            // the payload with "||A12|drv".
            requestJson.put("payload", "D048_dphsub_photo|sp_drv_get_photo_s|" + TaxiUtils.getCurrentDateTime() + "||" + params[0] + "|" + params[1]);
            requestJson.put("token", "sp_drv_get_photo_s");
            Uri.Builder builder = Uri.parse("https://ws.example/redir/get.do/redir").buildUpon();
            builder.appendQueryParameter("json", requestJson.toString());

            httpClient.setUrl(builder.toString());
            httpClient.getDefault();

            // getJSONArray, getJSONObject(0) and getString throw on a missing key or an empty
            // array, so each of these cases yields null rather than an empty string.
            JSONArray rows = new JSONObject(httpClient.getResponseBody()).getJSONArray("pkt_json");
            return rows.getJSONObject(0).getString("rt_url");
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String url) {
        super.onPostExecute(url);
        if (callback != null) {
            callback.onResult(url);
        }
    }
}
