package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Asks the EZPay gateway for the page where the user binds an EZPay account. The return URL is
 * the app link the user comes back through. Yields the link with its intend id, or null on
 * failure.
 */
public class EzPayLinkTask extends AsyncTask<EzPayLinkTask.Request, Void, EzPayLinkTask.LinkResult> {
    public TaxiApp app;
    public ResultCallback<LinkResult> callback;

    public EzPayLinkTask(TaxiApp app, ResultCallback<LinkResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public LinkResult doInBackground(Request... requests) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("memberId", requests[0].memberId);
            body.put("returnUrl", requests[0].returnUrl);
            client.setUrl("https://api.payment-gateway.example/ezpay/getBindingUrl.php");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return new LinkResult(new JSONObject(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(LinkResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class Request {
        public String memberId;
        public String returnUrl;

        public Request(String memberId, String returnUrl) {
            this.memberId = memberId;
            this.returnUrl = returnUrl;
        }
    }

    /** Api_ret 1 is success; url is the binding page. */
    public static class LinkResult {
        public int status;
        public String url;
        public String intendId;

        public LinkResult(JSONObject json) {
            status = json.optInt("Api_ret");
            url = json.optString("url");
            intendId = json.optString("intendId");
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getIntendId() {
            return intendId;
        }
    }
}
