package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Asks the server to confirm the member's e-mail address (it mails a confirmation link when the
 * address is not confirmed yet). The result is "" when the address is confirmed, the server's
 * message otherwise, and null when there was no usable reply.
 */
public class MailConfirmTask extends AsyncTask<Void, Void, String> {
    public TaxiApp app;
    public MemberInfo memberInfo;
    public ResultCallback<String> callback;

    public MailConfirmTask(TaxiApp app, MemberInfo memberInfo, ResultCallback<String> callback) {
        this.app = app;
        this.memberInfo = memberInfo;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("Email", memberInfo.getEmail());

            httpClient.setUrl("https://api.rideservice.example/api/v1/setemailconfirm");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            if (httpClient.getResponseCode() == 200) {
                JSONObject res = new JSONObject(httpClient.getResponseBody());
                return "1".equals(res.optString("EmailConfirmed", "0")) ? "" : res.optString("Message", "");
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
