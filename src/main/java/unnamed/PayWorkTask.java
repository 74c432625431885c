package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tells the pay gateway that the rider chose to pay the work in the app when boarding, so the
 * driver gets the in-app payment for it. The answer is not used.
 */
public class PayWorkTask extends AsyncTask<PayWorkTask.PayWorkParams, Void, Void> {
    public TaxiApp app;

    public PayWorkTask(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(PayWorkParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first request is used; a call without one throws and is logged.
            PayWorkParams request = params[0];
            JSONObject json = new JSONObject();
            json.put("target", "pay_hgw");
            json.put("token", "YOUR_HGW_TOKEN");
            json.put("evtid", "3");
            json.put("work_id", request.workId);
            json.put("qrid", request.workId);
            json.put("encode", "3");
            json.put("memid", app.getPhone());

            client.setUrl("https://paygw.payments.example/redir/get.do/tohgw");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    /**
     * A non-static inner class, so creating one needs a PayWorkTask instance.
     */
    public class PayWorkParams {
        public String workId;

        public PayWorkParams(String workId) {
            this.workId = workId;
        }
    }
}
