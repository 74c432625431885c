/*
 * Builds one JSON request from the first PaymentInfoParams plus the user's phone as both mid and
 * memid. It sends the request as the json query parameter of a GET to the gateway redirect and
 * returns rt_akey from the first pkt_json entry. The callback gets that string, or null, on the
 * main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Starts the signing payment of an mPay order. Yields the akey the gateway gives the payment
 * (pkt_json[0].rt_akey), or null on failure; the result is then polled.
 */
public class PaymentInfoTask extends AsyncTask<PaymentInfoTask.PaymentInfoParams, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public PaymentInfoTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(PaymentInfoParams... params) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            // Only params[0] is read, and executing with no params throws into the catch and
            // yields null.
            PaymentInfoParams param = params[0];
            JSONObject body = new JSONObject();
            body.put("target", "app_pkd1");
            body.put("mid", app.getPhone());
            body.put("token", "sp_pay_signing_s");
            body.put("memid", app.getPhone());
            body.put("amt", param.amount);
            body.put("tips", param.tips);
            body.put("akey", param.akey);
            body.put("encode", param.encode);
            // The order id is sent under the key paywid.
            body.put("paywid", param.orderId);
            body.put("project_type", param.projectType);
            body.put("project_value", param.projectValue);
            // The payload is sent empty because every value travels as its own top-level key.
            body.put("payload", "");
            Uri.Builder uri = Uri.parse("https://gateway.fleet.example/redir/get.do/redir").buildUpon();
            // appendQueryParameter percent-encodes the JSON, so its braces and quotes survive
            // inside the URL.
            uri.appendQueryParameter("json", body.toString());
            http.setUrl(uri.toString());
            http.getDefault();
            // A body that is not JSON, a missing key or an empty pkt_json array each throw here,
            // and the result is null.
            return new JSONObject(http.getResponseBody()).getJSONArray("pkt_json").getJSONObject(0).getString("rt_akey");
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // With a null callback the akey is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * This is a non-static inner class, so it is created through a task instance, as in task.new
     * PaymentInfoParams(...). Its values go into the JSON unchanged.
     */
    public class PaymentInfoParams {
        public String amount;
        public String tips;
        public String akey;
        public String encode;
        public String orderId;
        public String projectType;
        public String projectValue;

        public PaymentInfoParams(String amount, String tips, String akey, String encode, String orderId,
                                 String projectType, String projectValue) {
            this.amount = amount;
            this.tips = tips;
            this.akey = akey;
            this.encode = encode;
            this.orderId = orderId;
            this.projectType = projectType;
            this.projectValue = projectValue;
        }
    }
}
