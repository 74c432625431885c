/*
 * Posts a form whose json field carries an envelope with a pipe-separated payload of ppe_get_list,
 * the phone, the type and the company id. Each pkt_json entry of the reply is parsed into a
 * PaySigningBean, and the list, or null, goes to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PaySigningBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the user's signings (corporate accounts) through the payment gateway. The params filter
 * by pay type (or a signing number) and by company; empty strings list all. Entries that fail to
 * parse are skipped. Yields null on failure.
 */
public class PaymentQueryTask extends AsyncTask<PaymentQueryTask.PaymentQueryParams, Void, ArrayList<PaySigningBean>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<PaySigningBean>> callback;

    public PaymentQueryTask(TaxiApp app, ResultCallback<ArrayList<PaySigningBean>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<PaySigningBean> doInBackground(PaymentQueryParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            PaymentQueryParams param = params[0];
            JSONObject envelope = new JSONObject();
            envelope.put("mid", app.getPhone());
            envelope.put("target", "pay_sgw_b64");
            // String.format writes a null type or company id as the text "null". For example,
            // phone P with type "" and company "" gives ppe_get_list|P||.
            envelope.put("payload", String.format("ppe_get_list|%s|%s|%s", app.getPhone(), param.type, param.companyId));
            envelope.put("token", "ppe_get_list");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", envelope.toString());
            client.setUrl("https://payment-gateway.example/redir/get.do/redir");
            client.postForm(form);
            JSONArray packets = new JSONObject(client.getResponseBody()).getJSONArray("pkt_json");
            ArrayList<PaySigningBean> signings = new ArrayList<>(packets.length());
            for (int i = 0; i < packets.length(); i++) {
                // Each entry has its own try, so a malformed entry is reported and skipped, and
                // the list can end up shorter than pkt_json.
                try {
                    signings.add(new PaySigningBean(packets.getJSONObject(i)));
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }
            // An empty pkt_json yields an empty list; only a failed request, a non-JSON body or a
            // missing pkt_json yields null.
            return signings;
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<PaySigningBean> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * This non-static inner class needs a PaymentQueryTask instance to be created.
     */
    public class PaymentQueryParams {
        public String type;
        public String companyId;

        public PaymentQueryParams(String type, String companyId) {
            this.type = type;
            this.companyId = companyId;
        }
    }
}
