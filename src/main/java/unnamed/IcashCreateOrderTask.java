/*
 * Posts an order's fields as a JSON body to the payment gateway, parses the reply into an
 * IcashOrderResult and hands it to the callback on the main thread. IcashOrderParams is an inner
 * class, so it is made through a task instance, and only the first one passed is used. Any
 * exception, including a reply that is not a JSON object, is reported with the URL and raw reply
 * and ends in null, so callers must check for null before reading the flags.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Charges a fare to the user's bound icash Pay account. The reply carries Svc and Api_ret (both 1 on
 * success), the order number, the charged price and the server message. Yields null on failure.
 */
public class IcashCreateOrderTask extends AsyncTask<IcashCreateOrderTask.IcashOrderParams, Void, IcashCreateOrderTask.IcashOrderResult> {
    public ResultCallback<IcashOrderResult> callback;

    public IcashCreateOrderTask(ResultCallback<IcashOrderResult> callback) {
        this.callback = callback;
    }

    @Override
    public IcashOrderResult doInBackground(IcashOrderParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            client.setUrl("https://payapi.example/icpay/createOrder.php");
            client.post(params[0].toJson().toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // A reply that is not a JSON object makes the constructor throw, which sends control
            // to the catch.
            return new IcashOrderResult(new JSONObject(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(IcashOrderResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * The first three fields are optional texts sent as given; notify 1 asks the gateway to
     * notify the fleet of the payment.
     */
    public class IcashOrderParams {
        public String storeId;
        public String storeName;
        public String remark;
        public String payId;
        public String ecId;
        public String paymentToken;
        /**
         * An int, so it goes out as a JSON number rather than text, with no scaling applied here.
         */
        public int amount;
        public String driverNo;
        public String memberId;
        /**
         * Also an int, sent as a number; values other than 1 are passed through unchanged.
         */
        public int notify;

        public IcashOrderParams(String storeId, String storeName, String remark, String payId, String ecId,
                                String paymentToken, int amount, String driverNo, String memberId, int notify) {
            this.storeId = storeId;
            this.storeName = storeName;
            this.remark = remark;
            this.payId = payId;
            this.ecId = ecId;
            this.paymentToken = paymentToken;
            this.amount = amount;
            this.driverNo = driverNo;
            this.memberId = memberId;
            this.notify = notify;
        }

        /**
         * JSONObject.put with a null value removes the key instead of writing null, so an unset
         * optional text is simply absent from the body.
         */
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            json.put("storeId", storeId);
            json.put("storeName", storeName);
            json.put("remark", remark);
            json.put("payId", payId);
            json.put("ecId", ecId);
            json.put("paymentToken", paymentToken);
            json.put("amount", amount);
            json.put("driverNo", driverNo);
            json.put("memberId", memberId);
            json.put("notify", notify);
            return json;
        }
    }

    /**
     * Static so it can be built from any reply object without a task instance; every field is
     * filled once in the constructor.
     */
    public static class IcashOrderResult {
        public int statusCode;
        public int successFlag;
        public String orderNo;
        public int price;
        public String message;

        /**
         * optInt and optString never throw: a missing field reads as 0 or "", so an incomplete
         * reply looks like a failure rather than crashing. For example
         * {"Svc":1,"Api_ret":0,"Msg":"x"} gives statusCode 1, successFlag 0, orderNo "" and price
         * 0.
         */
        public IcashOrderResult(JSONObject json) {
            statusCode = json.optInt("Svc");
            successFlag = json.optInt("Api_ret");
            orderNo = json.optString("OrderNo");
            price = json.optInt("Amount");
            message = json.optString("Msg");
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getSuccessFlag() {
            return successFlag;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getPrice() {
            return price;
        }

        public String getMessage() {
            return message;
        }
    }
}
