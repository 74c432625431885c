package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Fetches the after-boarding questions for a work, which the trip screen shows as the special
 * notice. The result is kept in app.tracker.dialogContent; a missing question set clears it.
 */
public class CarServiceTask extends AsyncTask<String, Void, DialogContent> {
    public TaxiApp app;
    public BaseTaxiActivity activity;

    public CarServiceTask(TaxiApp app, BaseTaxiActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public DialogContent doInBackground(String... workIds) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first work id is used.
            Uri uri = Uri.parse("https://api.rideservice.example/api/v1/getwaitcarquestion").buildUpon()
                    .appendQueryParameter("AppType", activity.getString(R.string.appType))
                    .appendQueryParameter("Phone", app.getPhone())
                    .appendQueryParameter("OsType", "android")
                    .appendQueryParameter("WorkId", workIds[0])
                    .build();
            client.setUrl(uri.toString());
            client.getDefault();
            JSONObject body = new JSONObject(client.getResponseBody());
            JSONObject question = body.optJSONObject("WaitCarQuestion");
            if (client.getResponseCode() == 200 && question != null) {
                return new DialogContent(question);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(DialogContent content) {
        super.onPostExecute(content);
        app.tracker.dialogContent = content;
    }
}
