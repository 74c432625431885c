package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Submits a payment by signing (the ride's signing fields in the order the gateway expects) and
 * gives the raw reply, whose work_id names the work created for it; "" on failure.
 */
public class SubmitWorkTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public StringCallback callback;

    public SubmitWorkTask(TaxiApp app, StringCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... fields) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // The fields travel as one pipe-separated payload, bars inside them made full-width.
            StringBuilder payload = new StringBuilder("YOUR_SGW_USER|sp_pay_signing_submit_s|").append(app.getPhone());
            for (String field : fields) {
                payload.append('|').append(field == null ? "" : field.replace("|", "｜"));
            }
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw");
            json.put("payload", payload.toString());
            json.put("token", "YOUR_SGW_TOKEN");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.setUrl("https://wccws.payments.example/redir/get.do/redir");
            client.postForm(form);
            return client.getResponseBody();
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return "";
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
