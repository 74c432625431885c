package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports a rider action on a work to the dispatch service, e.g. "oncar_cfm" when the rider
 * confirms boarding or "oncar_fail" when the car was missed. The answer is not used.
 */
public class OrderActionTask extends AsyncTask<OrderActionTask.OrderActionParams, Void, Void> {
    public TaxiApp app;

    public OrderActionTask(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(OrderActionParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first request is used.
            OrderActionParams request = params[0];
            JSONObject json = new JSONObject();
            json.put("work_id", request.workId);
            json.put("memid", app.getPhone());
            json.put("action", request.action);
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");

            client.setUrl("https://ccapi.taxi-dispatch.example/ccapp/cgi/get.do/widOrderAction");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    /**
     * A non-static inner class, so creating one needs an OrderActionTask instance.
     */
    public class OrderActionParams {
        public String workId;
        public String action;

        public OrderActionParams(String workId, String action) {
            this.workId = workId;
            this.action = action;
        }
    }
}
