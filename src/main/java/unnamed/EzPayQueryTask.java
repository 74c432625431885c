/*
 * Posts a payment token as JSON to a binding-info endpoint on a background thread, parses the JSON
 * reply into a result object and hands it to a callback on the main thread. doInBackground builds
 * the request from the first parameter. Any failure along the way, including a missing field in
 * the reply, is logged with the URL and response body and becomes a null result. onPostExecute
 * then passes that result, null or not, to the callback if one was set.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EzPayQueryTask extends AsyncTask<EzPayQueryTask.EzPayQueryParam, Void, EzPayQueryTask.EzPayQueryResult> {

    public ResultCallback<EzPayQueryResult> callback;

    public EzPayQueryTask(ResultCallback<EzPayQueryResult> callback) {
        this.callback = callback;
    }

    @Override
    public EzPayQueryResult doInBackground(EzPayQueryParam... ezPayQueryParams) {
        // Created outside the try so the catch block can still read its URL and response body for
        // the error report.
        var client = new SimpleHttpClient();

        try {
            // Only the first parameter is used; an empty argument array throws here and ends in
            // the catch, giving null.
            var param = ezPayQueryParams[0];
            var json = new JSONObject();
            json.put("paymentToken", EzPayQueryParam.getPaymentToken(param));
            client.setUrl("https://api.payment-gateway.example/ezpay/getBindingInfo.php");
            client.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            JSONObject res = new JSONObject(client.getResponseBody());
            return new EzPayQueryResult(res);
        } catch (Exception ex) {
            // Catching Exception covers network, JSON and indexing failures alike, so callers get
            // a null result instead of an exception.
            ErrorLogger.reportWithExtras(ex, "url", client.getUrl(), "response", client.getResponseBody());

            return null;
        }
    }

    @Override
    public void onPostExecute(EzPayQueryResult result) {
        super.onPostExecute(result);

        // A null result means the query failed, so the callback must handle it.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class EzPayQueryParam {
        public String paymentToken;

        public EzPayQueryParam(String paymentToken) {
            this.paymentToken = paymentToken;
        }

        public static String getPaymentToken(final EzPayQueryParam param) {
            return param.paymentToken;
        }
    }

    public class EzPayQueryResult {
        public int svc;
        public int apiRet;
        public String status;
        public String msg;
        public String memberId;
        public String paymentMethod;
        public String paymentMethodMaskInfo;
        public String paymentTokenBoundDate;
        public String paymentTokenLastUseDate;
        public String paymentTokenStatus;

        /**
         * Every field is required, because getInt and getString throw JSONException when a key is
         * absent, which sends doInBackground to its null result.
         */
        public EzPayQueryResult(JSONObject object) throws JSONException {
            this.svc = object.getInt("Svc");
            this.apiRet = object.getInt("Api_ret");
            this.status = object.getString("Status");
            this.msg = object.getString("Msg");
            this.memberId = object.getString("memberId");
            this.paymentMethod = object.getString("paymentMethod");
            this.paymentMethodMaskInfo = object.getString("paymentMethodMaskInfo");
            this.paymentTokenBoundDate = object.getString("paymentTokenBoundDate");
            this.paymentTokenLastUseDate = object.getString("paymentTokenLastUseDate");
            this.paymentTokenStatus = object.getString("paymentTokenStatus");
        }

        public String getMemberId() {
            return memberId;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public String getPaymentTokenStatus() {
            return paymentTokenStatus;
        }

        public String getStatus() {
            return status;
        }
    }
}
