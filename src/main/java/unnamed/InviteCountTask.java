package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Reads the member's referral count for the trip screen: the reply has "rec_num" (friends
 * referred), "hint_msg" and "email_msg". The result is the reply, or null when there was no
 * usable reply.
 */
public class InviteCountTask extends AsyncTask<Void, Void, JSONObject> {
    public TaxiApp app;
    public ResultCallback<JSONObject> callback;

    public InviteCountTask(Activity activity, ResultCallback<JSONObject> callback) {
        this.app = (TaxiApp) activity.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public JSONObject doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://custapp.taxi-service.example/ReferDef/InviteCount.ashx").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            return new JSONObject(httpClient.getResponseBody());
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
