/*
 * Background task that builds a JSON order request from one OrderParams and the app's phone
 * number, posts it to a fixed payment endpoint, and reads the apiRet field of the JSON reply. The
 * result reaches the callback on the main thread through onPostExecute: true when apiRet is 1,
 * false for any other value, and null when any step throws.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class CreateOrderTask extends AsyncTask<CreateOrderTask.OrderParams, Void, Boolean> {

    public ResultCallback<Boolean> callback;
    public TaxiApp app;


    /**
     * Plain holder for the order fields copied into the request body; each static getter just
     * reads the matching field.
     */
    public class OrderParams {

        public String bindingToken;
        public String payId;
        public String ecId;
        public String authDebitToken;
        public String driverNo;
        public int amount;

        public OrderParams(String bindingToken,
                         String payId,
                         String ecId,
                         String authDebitToken,
                         String driverNo,
                         int amount) {
            this.bindingToken = bindingToken;
            this.payId = payId;
            this.ecId = ecId;
            this.authDebitToken = authDebitToken;
            this.driverNo = driverNo;
            this.amount = amount;
        }

        public static String getBindingToken(OrderParams o) {
            return o.bindingToken;
        }

        public static String getPayId(OrderParams o) {
            return o.payId;
        }

        public static String getEcId(OrderParams o) {
            return o.ecId;
        }

        public static String getAuthDebitToken(OrderParams o) {
            return o.authDebitToken;
        }

        public static String getDriverNo(OrderParams o) {
            return o.driverNo;
        }

        public static int getAmount(OrderParams o) {
            return o.amount;
        }
    }

    public class OrderResponse {

        public String status;
        public String msg;
        public int svc;
        public int apiRet;

        /**
         * Missing keys do not throw: optString yields an empty string and optInt yields 0, so a
         * reply without apiRet reads as 0.
         */
        public OrderResponse(JSONObject json) {
            status = json.optString("status");
            msg = json.optString("msg");
            svc = json.optInt("svc");
            apiRet = json.optInt("apiRet");
        }

        public static int getApiRet(OrderResponse o) {
            return o.apiRet;
        }

    }



    public CreateOrderTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(OrderParams... orderParams) {

        SimpleHttpClient client = new SimpleHttpClient();
        String url = "https://pay.app.example/Order/CreateOrder";

        try {
            // requestbody
            JSONObject jsonRequestBody = new JSONObject();
            jsonRequestBody.put("bindingToken", OrderParams.getBindingToken(orderParams[0]));
            jsonRequestBody.put("mobileid", "");
            jsonRequestBody.put("payId", OrderParams.getPayId(orderParams[0]));
            jsonRequestBody.put("ecId", OrderParams.getEcId(orderParams[0]));
            jsonRequestBody.put("authDebitToken", OrderParams.getAuthDebitToken(orderParams[0]));
            jsonRequestBody.put("driverNo", OrderParams.getDriverNo(orderParams[0]));
            // memberId comes from the app, not from OrderParams.
            jsonRequestBody.put("memberId", app.getPhone());
            jsonRequestBody.put("amount", OrderParams.getAmount(orderParams[0]));
            jsonRequestBody.put("notify", true);

            client.setUrl(url);
            client.post(jsonRequestBody.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            JSONObject jsonObj = new JSONObject(client.getResponseBody());
            OrderResponse orderResponse = new OrderResponse(jsonObj);
            // A reply of {"apiRet":1} gives true, while {"apiRet":0} or a reply lacking apiRet
            // gives false.
            return OrderResponse.getApiRet(orderResponse) == 1;

        }
        catch (Exception e) {
            // Network, JSON and all other exceptions collapse to null, so callers see three
            // outcomes: true, false and null.
            return null;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The callback is optional; without one the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
