package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Opens a JKO Pay payment for a fare: the params are the amount, the pay id and the ec id of the
 * trade. Yields the payment URL that the JKO Pay app opens, or null on any failure.
 */
public class JkosPayTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public JkosPayTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("Memid", app.getPhone());
            body.put("OrderDesc", "車資");
            body.put("PurchAmt", Integer.valueOf(params[0]));
            body.put("Pay_id", params[1]);
            body.put("Ec_id", params[2]);
            client.setUrl("https://payapi.example/jkopay/CreatePayment.php");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject response = new JSONObject(client.getResponseBody());
            if ("1".equals(response.getString("Svc")) && "1".equals(response.getString("Api_ret"))) {
                return response.getString("PaymentUrl");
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
}
