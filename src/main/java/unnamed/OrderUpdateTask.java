package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the dispatch service to bring the signing order of a work up to date after its trip
 * changed. The callback gets true on an "OK" answer, false on any other, and null on a failure.
 */
public class OrderUpdateTask extends AsyncTask<OrderUpdateTask.OrderUpdateParams, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public OrderUpdateTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(OrderUpdateParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first request is used.
            OrderUpdateParams request = params[0];
            JSONObject json = new JSONObject();
            json.put("work_id", request.workId);
            json.put("memid", app.getPhone());
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");

            client.setUrl("https://ccapi.taxi-dispatch.example/ccapp/cgi/get.do/widOrderUpdate");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);
            return "OK".equals(new JSONObject(client.getResponseBody()).optString("status"));
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * A non-static inner class, so creating one needs an OrderUpdateTask instance.
     */
    public class OrderUpdateParams {
        public String workId;

        public OrderUpdateParams(String workId) {
            this.workId = workId;
        }
    }
}
