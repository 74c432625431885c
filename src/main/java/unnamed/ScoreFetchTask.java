/*
 * Fetches an average score for a car group in the background and delivers it to a callback. The
 * request is a JSON object, sent as the json query parameter, with the phone number as mid and a
 * pipe-separated payload holding the current date-time and the car group. The first pkt_json
 * element of the reply supplies rt_avgscore. Any failure is reported to ErrorLogger and yields
 * null.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreFetchTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public ScoreFetchTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... strings) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // Expects the car group as the first argument; an empty argument array throws here and
            // is caught below.
            String carGroup = strings[0];
            JSONObject requestJson = new JSONObject();
            requestJson.put("mid", app.getPhone());
            requestJson.put("target", "mem_sqlgw");
            // The two adjacent pipes leave an empty slot between the date-time and the car group.
            requestJson.put("payload", "D048_dphsub_score|sp_sco_get_score_s|" + TaxiUtils.getCurrentDateTime() + "||" + carGroup);
            requestJson.put("token", "sp_sco_get_score_s");
            Uri.Builder builder = Uri.parse("https://ws.example/redir/get.do/redir").buildUpon();
            builder.appendQueryParameter("json", requestJson.toString());

            httpClient.setUrl(builder.toString());
            httpClient.getDefault();

            JSONObject responseJson = new JSONObject(httpClient.getResponseBody());
            JSONArray scoreArrays = responseJson.getJSONArray("pkt_json");
            return scoreArrays.getJSONObject(0).getString("rt_avgscore");
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(String score) {
        super.onPostExecute(score);
        if (callback != null) {
            // If the callback throws, it is called again with the fixed string "4"; an exception
            // from that second call is not caught.
            try {
                callback.onResult(score);
            } catch (Exception e) {
                callback.onResult("4");
            }
        }
    }
}
