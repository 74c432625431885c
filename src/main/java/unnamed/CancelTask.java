package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Withdraws the user's mPay payment call to a driver, who is then no longer waiting for it. The
 * params are the call id and the car id. The reply is not read.
 */
public class CancelTask extends AsyncTask<String, Void, Void> {
    public TaxiApp app;

    public CancelTask(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("call_id", params[0]);
            json.put("car_id", params[1]);
            json.put("memid", app.getPhone());
            json.put("os_type", "android");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.setUrl("https://pay.taxi-service.example/ccapp/cgi/get.do/payCallCancel");
            client.postForm(form);
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }
}
