/*
 * Posts an order id and the user's phone to the state endpoint off the main thread. The unparsed
 * response body is handed to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks whether a signing payment of an mPay order went through. The callback gets the raw reply,
 * whose "code" is "1" once it did, or null on failure.
 */
public class SigningPayStateTask extends AsyncTask<SigningPayStateTask.SigningPayStateParams, Void, String> {
    public TaxiApp app;
    /**
     * The callback is a raw type, hence the unchecked suppression below; it receives a String or
     * null.
     */
    public ResultCallback callback;

    public SigningPayStateTask(TaxiApp app, ResultCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(SigningPayStateParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("order_id", params[0].orderId);
            json.put("memid", app.getPhone());
            // The request JSON travels as the text of a single form field named json.
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.setUrl("https://pay.taxi-service.example/ccapp/cgi/get.do/paySigningStateGet");
            client.postForm(form);
            return client.getResponseBody();
        } catch (Exception e) {
            // Any failure, from building the JSON to the network call, is reported with the URL
            // and whatever body was received, and yields null.
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * An inner, non-static class, so it is created through a task instance, as in task.new
     * SigningPayStateParams(id). Only params[0] is read.
     */
    public class SigningPayStateParams {
        public String orderId;

        public SigningPayStateParams(String orderId) {
            this.orderId = orderId;
        }
    }
}
