/*
 * Asks the payment server for a work id's pay state off the main thread and hands the result to a
 * callback. doInBackground posts the id as JSON and keeps the pay_state object only when its
 * status is "OK"; any other outcome, including an error, yields null. onPostExecute runs on the UI
 * thread and passes that value, possibly null, to the callback if one was given.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class PayStateQueryTask extends AsyncTask<PayStateQueryTask.PayStateParams, Void, JSONObject> {

    /**
     * As an inner class it can only be created through an enclosing task, for example task.new
     * PayStateParams(id).
     */
    public class PayStateParams {

        public String workId;

        public PayStateParams(String workId) {
            this.workId = workId;
        }
    }

    public ResultCallback<JSONObject> callback;
    public TaxiApp taxiApp;

    public PayStateQueryTask(TaxiApp taxiApp, ResultCallback callback) {
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public JSONObject doInBackground(PayStateParams... params) {
        JSONObject result = null;
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            PayStateParams param = params[0];
            JSONObject requestData = new JSONObject();
            requestData.put("work_id", param.workId);
            httpClient.setUrl("https://pay.taxi-service.example/ccapp/cgi/get.do/payWidStateGet");
            httpClient.post(requestData.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            JSONObject response = new JSONObject(httpClient.getResponseBody());
            JSONObject payState =  response.optJSONObject("pay_state");
            // A missing pay_state counts as "ERR" and a missing status as empty, so both leave
            // result null.
            String status = payState != null ? payState.optString("status", "") : "ERR";
            if ("OK".equals(status)) {
                result = payState;
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }

        return result;
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
