/*
 * Wraps the command in a JSON envelope (phone as mid, target, a payload of "ppe_get_used_list|"
 * plus the phone, and the command as token), posts it as the form field "json", and reads the
 * reply's pkt_json array. Each entry becomes a PayUsedSigningBean. Entries that fail are reported
 * and dropped, so the list can be shorter than the array, or empty. A failed request or outer
 * parse is reported with the URL and body and yields null. The callback gets the result on the
 * main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayUsedSigningBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the rides the member has paid by signing, through the payment gateway like
 * PaymentQueryTask (command ppe_get_used_list). Entries that fail to parse are skipped. Yields
 * null on failure.
 */
public class UsedSigningListTask extends AsyncTask<Void, Void, ArrayList<PayUsedSigningBean>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<PayUsedSigningBean>> callback;

    public UsedSigningListTask(TaxiApp app, ResultCallback<ArrayList<PayUsedSigningBean>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<PayUsedSigningBean> doInBackground(Void... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("mid", app.getPhone());
            envelope.put("target", "pay_sgw_b64");
            // With phone P this gives "ppe_get_used_list|P".
            envelope.put("payload", String.format("ppe_get_used_list|%s", app.getPhone()));
            envelope.put("token", "ppe_get_used_list");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", envelope.toString());
            client.setUrl("https://payment-gateway.example/redir/get.do/redir");
            client.postForm(form);
            // A missing pkt_json throws here, so the result is null rather than an empty list.
            JSONArray packets = new JSONObject(client.getResponseBody()).getJSONArray("pkt_json");
            ArrayList<PayUsedSigningBean> signings = new ArrayList<>(packets.length());
            for (int i = 0; i < packets.length(); i++) {
                // The per-entry catch keeps one bad entry from losing the rest of the list.
                try {
                    signings.add(new PayUsedSigningBean(packets.getJSONObject(i)));
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }
            return signings;
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<PayUsedSigningBean> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
