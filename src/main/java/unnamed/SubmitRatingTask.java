package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Sends the rating of a trip. Parameters, in order: work id, star rating, score, comment, the
 * member's id, question type code and recall method code. The result is true when the server
 * accepted it, false otherwise.
 */
public class SubmitRatingTask extends AsyncTask<String, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public SubmitRatingTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("WorkId", params[0]);
            json.put("Rating", params[1]);
            json.put("Score", params[2]);
            json.put("Comment", params[3]);
            json.put("Member", params[4]);
            json.put("TypeId", params[5]);
            json.put("RecallId", params[6]);

            httpClient.setUrl("https://api.rideservice.example/api/v1/setrating");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject res = new JSONObject(httpClient.getResponseBody());
            return httpClient.getResponseCode() == 200 && "OK".equals(res.optString("Status"));
        } catch (Exception e) {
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
