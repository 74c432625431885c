package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opens the trade for a payment order before the pay provider is called. The callback gets the
 * trade number, or an empty one with the server message when the trade was refused, and null on a
 * network or parse failure.
 */
public class PayResultTask extends AsyncTask<String, Void, PayResultTask.PayResult> {
    public TaxiApp app;
    public ResultCallback<PayResult> callback;

    public PayResultTask(TaxiApp app, ResultCallback<PayResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PayResult doInBackground(String... orderIds) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first order id is used.
            JSONObject json = new JSONObject();
            json.put("order_id", orderIds[0]);
            json.put("memid", app.getPhone());
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");

            client.setUrl("https://pay.taxi-service.example/ccapp/cgi/get.do/payTradeOpen");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);
            JSONObject response = new JSONObject(client.getResponseBody());
            // Only an "OK" answer carries the trade number.
            if ("OK".equals(response.optString("status"))) {
                return new PayResult(response.optString("trade_no"), "");
            }
            return new PayResult("", response.optString("msg"));
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(PayResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class PayResult {
        public String tradeNo;
        public String errorMessage;

        public PayResult(String tradeNo, String errorMessage) {
            this.tradeNo = tradeNo;
            this.errorMessage = errorMessage;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
