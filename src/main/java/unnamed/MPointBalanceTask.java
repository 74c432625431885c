/*
 * Posts the member's phone number to the wallet balance endpoint on a background thread and hands
 * the outcome to the callback on the main thread. The callback gets one of three outcomes
 * unchanged: a balance parsed from the reply, a balance that holds only the server's message, or
 * null.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.MPointBalance;

import org.json.JSONObject;

/**
 * Queries the user's point (mPoint) balance. A refused query yields a balance holding the server's
 * message; a failed request yields null.
 */
public class MPointBalanceTask extends AsyncTask<Void, Void, MPointBalance> {
    public TaxiApp app;
    public ResultCallback<MPointBalance> callback;

    public MPointBalanceTask(TaxiApp app, ResultCallback<MPointBalance> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public MPointBalance doInBackground(Void... voids) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject user = new JSONObject();
            user.put("User", app.getPhone());
            user.put("UserType", "customer-phone");
            JSONObject body = new JSONObject();
            body.put("Individual", user);
            client.setUrl("https://e-wallet.payhost.example/api/v1.1/p-amount/balance");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject json = new JSONObject(client.getResponseBody());
            // Any Status other than "Ok", a missing one included, counts as a refusal.
            if ("Ok".equals(json.optString("Status"))) {
                return new MPointBalance(json);
            }
            // The refusal's StatusMessage, or "" when the reply has none, becomes the balance's
            // message.
            return new MPointBalance(json.optString("StatusMessage"));
        } catch (Exception e) {
            // Network, HTTP and JSON errors all end here and are logged with the URL and the reply
            // body.
            ErrorLogger.logWithDetails(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(MPointBalance result) {
        super.onPostExecute(result);
        // Without a callback the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
