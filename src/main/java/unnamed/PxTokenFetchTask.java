/*
 * Posts the member's phone and the binding token stored in the BankSetting preferences to the
 * account-token endpoint, on a background thread. A 200 reply with apiRet 1 gives the account
 * token. Any other status or apiRet, and any exception, gives null. onPostExecute passes the
 * outcome to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Fetches the PxPay account token bound with the binding token saved by the binding screen.
 * Yields the token ("null" when nothing is bound yet), or null on failure.
 */
public class PxTokenFetchTask extends AsyncTask<Void, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public PxTokenFetchTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... voids) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("memberId", app.getPhone());
            // If no binding token was saved, the empty default is sent, and the service's answer
            // decides the result.
            body.put("bindingToken", app.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("PxPayBindingToken", ""));
            client.setUrl("https://binding.example/Binding/AccountToken");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status is checked. A non-JSON reply therefore throws
            // and is logged instead of just returning null.
            JSONObject result = new JSONObject(client.getResponseBody());
            if (client.getResponseCode() != 200 || result.optInt("apiRet") != 1) {
                return null;
            }
            // If accountToken is missing from a successful reply, the literal string "null" is
            // returned. Callers must tell this apart from a real null, which means failure.
            return result.optString("accountToken", "null");
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
