/*
 * Builds a JSON body with the app type, the user's phone, the OS name and the action, and posts it
 * in the background. It yields true only for HTTP 200, and no onPostExecute hands the result on.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Records a user action (such as which review prompt was taken) on the server; the reply is not
 * used by the caller.
 */
public class ActionLogTask extends AsyncTask<ActionLogTask.Params, Void, Boolean> {
    public TaxiApp app;

    public ActionLogTask(TaxiApp app) {
        this.app = app;
    }

    public class Params {
        public String action;

        public Params(String action) {
            this.action = action;
        }
    }

    @Override
    public Boolean doInBackground(Params... params) {
        // Made outside the try so that the catch can still log its URL and response body.
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("OsType", "android");
            // Only the first Params is read. With none given, the index error is caught below and
            // the task yields false.
            json.put("Action", params[0].action);

            httpClient.setUrl("https://api.rideservice.example/api/v1/setactionlog");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // Any other code, such as 201 or 500, counts as failure.
            return httpClient.getResponseCode() == 200;
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return false;
    }
}
