package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Asks for the receipt of a ride paid in cash on a reimburse signing, so the company can refund
 * it. Yields the server's message, or null on failure.
 */
public class ReceiptTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public ReceiptTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... workIds) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("Memid", app.getPhone());
            body.put("Work_id", workIds[0]);
            client.setUrl("https://payapi.example/reimburse/CreateReceipt.php");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject response = new JSONObject(client.getResponseBody());
            if ("1".equals(response.optString("Api_ret"))) {
                return response.optString("Msg");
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
