/*
 * Sends a GET with the app type, the phone and the OS type on a background thread. A 200 reply is
 * parsed into a RatingDetail, and the result, or null, goes to the callback on the main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Loads the review hints for the rating screen; null when there is no usable reply.
 */
public class RatingDetailTask extends AsyncTask<Void, Void, RatingDetail> {
    public TaxiApp app;
    public ResultCallback<RatingDetail> callback;

    public RatingDetailTask(TaxiApp app, ResultCallback<RatingDetail> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public RatingDetail doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://api.rideservice.example/api/v1/getratingdetail").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            builder.appendQueryParameter("OsType", "android");

            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            // A non-200 status falls through to the final return null without logging.
            if (httpClient.getResponseCode() == 200) {
                return new RatingDetail(new JSONObject(httpClient.getResponseBody()));
            }
        } catch (Exception e) {
            // The URL and the reply are logged with the exception, so a bad body can be traced.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        // This line is reached both on a non-200 status and after a logged exception, so callers
        // cannot tell the two apart.
        return null;
    }

    @Override
    public void onPostExecute(RatingDetail result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
