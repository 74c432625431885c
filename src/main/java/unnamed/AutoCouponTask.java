/*
 * Posts a coupon check for a trip in the background and reports whether the server answered OK.
 * doInBackground builds a JSON object from the AutoCouponParams plus the app's phone and source
 * string, sends it as a single form field named json, and reads status and msg from the reply; any
 * failure yields null. onPostExecute hands the result, possibly null, to the callback and reports
 * any exception the callback throws instead of letting it escape.
 */
package unnamed;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

public class AutoCouponTask extends AsyncTaskBase<AutoCouponTask.AutoCouponParams, Void, AutoCouponTask.AutoCouponResult> {

    public TaxiApp app;
    public ResultCallback<AutoCouponResult> callback;

    public AutoCouponTask(TaxiApp app, ResultCallback<AutoCouponResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public AutoCouponResult doInBackground(AutoCouponParams... params) {
        // Only the first params entry is read; calling with no params throws here, before the try
        // block.
        AutoCouponParams request = params[0];
        SimpleHttpClient client = new SimpleHttpClient();
        JSONObject json = new JSONObject();
        try {
            json.put("work_id", AutoCouponParams.getWorkId(request));
            json.put("memid", app.getPhone());
            json.put("btnval", AutoCouponParams.getBtnVal(request));
            json.put("pay_method", AutoCouponParams.getPayMethod(request));
            json.put("evtid", "1");
            json.put("target", "pay_hgw");
            json.put("token", "YOUR_API_TOKEN");
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));

            client.setUrl("https://ccapi.taxi-dispatch.example/ccapp/cgi/get.do/widOnCarPressChk");
            // The whole JSON payload travels as the value of one form field, so the map is sized
            // for one entry.
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);

            JSONObject jsonObject = new JSONObject(client.getResponseBody());
            return new AutoCouponResult(jsonObject.optString("status"), jsonObject.optString("msg"));
        } catch (Exception ignored) {

        }

        // Reached when building the request, the network call or parsing the reply throws; the
        // callback then receives null.
        return null;
    }

    @Override
    public void onPostExecute(AutoCouponResult autoCouponResult) {
        super.onPostExecute(autoCouponResult);
        try {
            callback.onResult(autoCouponResult);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    public class AutoCouponResult {
        public boolean success = true;
        public String message = "";

        public AutoCouponResult() {
        }

        public AutoCouponResult(String status, String message) {
            this();
            // Only a status of exactly OK counts as success; optString returns an empty string for
            // a missing key, so a reply without status is a failure.
            success = status.equals("OK");
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public class AutoCouponParams {
        public String workId;
        public String btnVal;
        public String payMethod;

        public AutoCouponParams(String workId, String btnVal, String payMethod) {
            this.workId = workId;
            this.btnVal = btnVal;
            this.payMethod = payMethod;
        }

        public static String getWorkId(AutoCouponParams instance) {
            return instance.workId;
        }

        public static String getBtnVal(AutoCouponParams instance) {
            return instance.btnVal;
        }

        public static String getPayMethod(AutoCouponParams instance) {
            return instance.payMethod;
        }
    }
}
