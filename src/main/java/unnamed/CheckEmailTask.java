package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Reads the member's e-mail address and whether it is confirmed, and stores both in the app's
 * member info. The result is the confirmed state, or null when there is no usable reply.
 */
public class CheckEmailTask extends AsyncTask<Void, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public CheckEmailTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://api.rideservice.example/api/v1/getemailstatus").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            if (httpClient.getResponseCode() == 200) {
                MemberInfo member = app.getAppStrings();
                member.parseEmailStatus(new JSONObject(httpClient.getResponseBody()));
                return member.isEmailConfirmed();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(Boolean confirmed) {
        super.onPostExecute(confirmed);
        if (callback != null) {
            callback.onResult(confirmed);
        }
    }
}
