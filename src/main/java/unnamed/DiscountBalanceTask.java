/*
 * Runs one balance request for a wallet user off the main thread and hands the parsed reply to the
 * callback on the main thread. The request body nests the user id and a fixed user type under
 * "Individual". Any exception from building, posting or parsing is logged with the request URL and
 * the raw response and becomes a null result, so a set callback gets one call per execution.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;

import org.json.JSONObject;

/**
 * Queries the discount (d-amount) balance and pending balance of a user. The first parameter is
 * the user id; without one the logged-in user is asked for. Yields null on failure.
 */
public class DiscountBalanceTask extends AsyncTask<String, Void, PrePayBalanceP2> {
    public TaxiApp app;
    public ResultCallback<PrePayBalanceP2> callback;

    public DiscountBalanceTask(TaxiApp app, ResultCallback<PrePayBalanceP2> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PrePayBalanceP2 doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject user = new JSONObject();
            // When execute() is called with no arguments, the app's phone is used as the user id;
            // a passed argument, even an empty string, is sent as it is.
            user.put("User", params.length > 0 ? params[0] : app.getPhone());
            user.put("UserType", "customer-phone");
            JSONObject body = new JSONObject();
            body.put("Individual", user);
            client.setUrl("https://wallet-api.example/api/v1.1/d-amount/balance");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // A body that is not a JSON object throws here and so ends in the catch below.
            return new PrePayBalanceP2(new JSONObject(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.logWithDetails(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(PrePayBalanceP2 result) {
        super.onPostExecute(result);
        // With no callback the result is simply dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
