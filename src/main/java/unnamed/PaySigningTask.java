/*
 * Fetches a PaySigningBean in the background and hands it to the callback on the main thread.
 * doInBackground posts a JSON form field built from the user's phone and the first argument, then
 * parses the response body as JSON into the bean.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PaySigningBean;

import java.util.HashMap;

import org.json.JSONObject;

public class PaySigningTask extends AsyncTask<String, Void, PaySigningBean> {
    public TaxiApp app;
    public ResultCallback<PaySigningBean> callback;

    public PaySigningTask(TaxiApp app, ResultCallback<PaySigningBean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PaySigningBean doInBackground(String... strings) {
        PaySigningBean bean = null;
        // Any failure, including a call with no arguments, is logged and yields null.
        try {
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw_b64");
            // The argument follows a fixed prefix and a "|" separator.
            json.put("payload", String.format("ppe_recall_rideui|%s",strings[0]));
            json.put("token", "ppe_recall_rideui");
            HashMap<String, String> postParams = new HashMap<>(1);
            postParams.put("json", json.toString());
            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl("https://pay-gateway.example/redir/get.do/redir");
            client.postForm(postParams);
            String response = client.getResponseBody();
            JSONObject jsonResponse = new JSONObject(response);
            bean = new PaySigningBean(jsonResponse);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return bean;
    }

    @Override
    public void onPostExecute(PaySigningBean result) {
        super.onPostExecute(result);
        // The callback is optional, and it also receives null when the request failed.
        if(callback != null) {
            callback.onResult(result);
        }
    }
}
