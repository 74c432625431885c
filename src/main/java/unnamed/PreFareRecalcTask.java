/*
 * Runs one GET on a background thread, with the first fare id, the member's phone and the app type
 * in the query. A 200 reply is parsed into a PreFare for the here map type. Any other status, or
 * any exception, yields null, and onPostExecute hands the result to the callback on the main
 * thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.MapApiType;

import org.json.JSONObject;

/**
 * Reloads a fixed-fare quote by its fare id, so a changed route is priced from the quote the ride
 * was booked with. Yields the quote, or null on failure.
 */
public class PreFareRecalcTask extends AsyncTask<String, Void, PreFare> {
    public TaxiApp app;
    public ResultCallback<PreFare> callback;

    public PreFareRecalcTask(TaxiApp app, ResultCallback<PreFare> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PreFare doInBackground(String... fareIds) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            Uri uri = Uri.parse("https://fare.taxi-dispatch.example/api/v6.0/fixfare/getfixfarebyid").buildUpon()
                    .appendQueryParameter("fareid", fareIds[0])
                    .appendQueryParameter("phone", app.getPhone())
                    .appendQueryParameter("app_type", app.getString(R.string.appTypeNew))
                    .build();
            client.setUrl(uri.toString());
            client.getDefault();
            // A non-200 status returns null without logging; only thrown exceptions reach the
            // error report.
            if (client.getResponseCode() != 200) {
                return null;
            }
            return new PreFare(new JSONObject(client.getResponseBody()), MapApiType.here, null);
        } catch (Exception e) {
            // The URL and the reply body go with the report, so a failed parse can be traced to
            // the reply that caused it.
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(PreFare result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
