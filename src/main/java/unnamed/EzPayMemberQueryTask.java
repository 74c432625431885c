/*
 * Queries in the background whether a member's account binding is complete and delivers the parsed
 * reply, or null, to a callback on the main thread. EzPayMemberParam is an inner class, so the
 * caller creates it through a task instance and passes it to execute. doInBackground posts
 * memberId and intendId as JSON, and onPostExecute forwards the result.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Asks the EZPay gateway whether the member finished binding for the given intend id. Yields the
 * result code with the payment token and method, or null on failure.
 */
public class EzPayMemberQueryTask extends AsyncTask<EzPayMemberQueryTask.EzPayMemberParam, Void, EzPayMemberQueryTask.EzPayMemberResult> {
    public ResultCallback<EzPayMemberResult> callback;

    public EzPayMemberQueryTask(ResultCallback<EzPayMemberResult> callback) {
        this.callback = callback;
    }

    @Override
    public EzPayMemberResult doInBackground(EzPayMemberParam... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("memberId", params[0].memberId);
            body.put("intendId", params[0].intendId);
            client.setUrl("https://api.payment-gateway.example/ezpay/getMemberBinding.php");
            // Any failure, from the post to parsing a non-JSON reply, lands in the catch and
            // yields null. Only params[0] is read.
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return new EzPayMemberResult(new JSONObject(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(EzPayMemberResult result) {
        super.onPostExecute(result);
        // Skipped when no callback was given. A null result still reaches a callback that is set.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class EzPayMemberParam {
        public String memberId;
        public String intendId;

        public EzPayMemberParam(String memberId, String intendId) {
            this.memberId = memberId;
            this.intendId = intendId;
        }
    }

    /** Api_ret 1 means bound; paymentToken may be the text "null" while it is not. */
    public static class EzPayMemberResult {
        public int resultCode;
        public String token;
        public String payMethod;

        public EzPayMemberResult(JSONObject json) {
            // A missing Api_ret reads as 0, so it never counts as bound. A missing token or method
            // reads as an empty string.
            resultCode = json.optInt("Api_ret");
            token = json.optString("paymentToken");
            payMethod = json.optString("paymentMethod");
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getToken() {
            return token;
        }

        public String getPayMethod() {
            return payMethod;
        }
    }
}
