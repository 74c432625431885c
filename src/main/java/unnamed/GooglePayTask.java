package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Pays a trade with a Google Pay prime. The params are the payer's reference (the mPay QR id, or
 * the member id for a top-up), the amount, the pay id, the ec id of the trade and the prime. The
 * callback gets the raw reply, or "" on failure; the screens then query the trade's state.
 */
public class GooglePayTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback callback;

    public GooglePayTask(TaxiApp app, ResultCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("Memid", app.getPhone());
            json.put("Ref_id", params[0]);
            json.put("PurchAmt", Integer.valueOf(params[1]));
            json.put("Pay_id", params[2]);
            json.put("Ec_id", params[3]);
            json.put("Prime", params[4]);
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.setUrl("https://payapi.taxipay.example/DirectPay/payByGooglePay.php");
            client.postForm(form);
            return client.getResponseBody();
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return "";
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
