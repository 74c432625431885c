package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Asks for the web page where the user applies for a signing of the given pay-method category
 * (8 is the reimburse card). Yields the URL, or null on failure.
 */
public class SigningListTask extends AsyncTask<SigningListTask.CardParams, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public SigningListTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(CardParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("tel", app.getPhone());
            json.put("pay_ui", params[0].payUi);
            json.put("app_type", app.getString(R.string.appType));
            client.setUrl("https://billing.service.example/ebill/applyurl.php");
            client.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject body = new JSONObject(client.getResponseBody());
            // Success needs both Svc and Api_ret to equal 1.
            if (body.getInt("Svc") == 1 && body.getInt("Api_ret") == 1) {
                return body.getString("url");
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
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

    public class CardParams {
        public int payUi;

        public CardParams(int payUi) {
            this.payUi = payUi;
        }
    }
}
