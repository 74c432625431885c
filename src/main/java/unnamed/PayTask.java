package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Sends an mPay payment request (fare, tip or top-up) through the payment gateway. The result is
 * the gateway's reply fields, or null when there is no usable reply.
 */
public class PayTask extends AsyncTask<PayTask.PayParams, Void, String[]> {
    public TaxiApp app;
    public ResultCallback<String[]> callback;

    public PayTask(TaxiApp app, ResultCallback<String[]> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * The request fields in the gateway's order (order or QR id, code, pay method id, pay type,
     * invoice or discount fields, flags, auth key, account, item and project details, message); a
     * null field is sent empty.
     */
    public class PayParams {
        public String[] fields;

        public PayParams(String... fields) {
            this.fields = fields;
        }
    }

    @Override
    public String[] doInBackground(PayParams... params) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            StringBuilder payload = new StringBuilder("YOUR_SGW_USER|sp_mpay_set_pay_s|").append(app.getPhone());
            for (String field : params[0].fields) {
                payload.append('|').append(field == null ? "" : field);
            }
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw");
            json.put("payload", payload.toString());
            json.put("token", "YOUR_SGW_TOKEN");
            Uri.Builder uri = Uri.parse("https://wccws.payments.example/redir/get.do/redir").buildUpon();
            uri.appendQueryParameter("json", json.toString());
            http.setUrl(uri.toString());
            http.getDefault();
            JSONObject result = new JSONObject(http.getResponseBody());
            return result.getString("res").split("\\|");
        } catch (Exception e) {
            ErrorLogger.report(e, "url", http.getUrl(), "response", http.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
