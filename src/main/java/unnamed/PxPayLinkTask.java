package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Asks the PxPay binding service for the page where the user binds a PxPay account. The return
 * URL is the app link the user comes back through. Yields the link with the binding token, or null
 * on failure.
 */
public class PxPayLinkTask extends AsyncTask<PxPayLinkTask.Request, Void, PxPayLinkTask.LinkResult> {
    public TaxiApp app;
    public ResultCallback<LinkResult> callback;

    public PxPayLinkTask(TaxiApp app, ResultCallback<LinkResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public LinkResult doInBackground(Request... requests) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("memberId", app.getPhone());
            body.put("returnUrl", requests[0].returnUrl);
            client.setUrl("https://binding.example/Binding/BindingUrl");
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
        public String returnUrl;

        public Request(String returnUrl) {
            this.returnUrl = returnUrl;
        }
    }

    /** apiRet 1 is success; url is the binding page, message the server's text. */
    public static class LinkResult {
        public int status;
        public String url;
        public String message;
        public String bindingToken;

        public LinkResult(JSONObject json) {
            status = json.optInt("apiRet");
            url = json.optString("url");
            message = json.optString("message");
            bindingToken = json.optString("bindingToken");
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getMessage() {
            return message;
        }

        public String getBindingToken() {
            return bindingToken;
        }
    }
}
