/*
 * Requests an "ecid" value for a payment entry on a background thread and passes it, with a user
 * message, to a callback. doInBackground puts the app's phone number, fixed target and token
 * values, and the first argument into one JSON object. It sends that object as the "json" query
 * parameter of a GET and reads "rt_ecid" and "rtusermsg" from the first element of "pkt_json". Any
 * exception yields null.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class EcidTask extends AsyncTask<String, Void, EcidTask.EcidResult> {
    public TaxiApp app;
    public ResultCallback<EcidResult> callback;

    public EcidTask(TaxiApp app, ResultCallback<EcidResult> callback){
        this.app = app;
        this.callback = callback;
    }

    @Override
    public EcidResult doInBackground(String... strings) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            // At least one argument is required; with none, the index throws and the task returns
            // null.
            String validPayInfo = strings[0];

            JSONObject body = new JSONObject();
            body.put("target", "app_pkd1");
            body.put("mid", app.getPhone());
            body.put("token", "sp_pay_get_ecid_s");
            body.put("paywid", validPayInfo);
            body.put("memid", app.getPhone());
            body.put("payload", "");

            Uri.Builder uriBuilder = Uri.parse("https://gateway.fleet.example/redir/get.do/redir").buildUpon();
            uriBuilder.appendQueryParameter("json", body.toString());

            http.setUrl(uriBuilder.toString());
            http.getDefault();
            // No status check: any body is parsed, and a missing array, element or key throws
            // JSONException, so the result is null.
            JSONObject result = new JSONObject(http.getResponseBody());
            String ecid = result.getJSONArray("pkt_json").getJSONObject(0).getString("rt_ecid");
            String rtusermsg = result.getJSONArray("pkt_json").getJSONObject(0).getString("rtusermsg");
            return new EcidResult(ecid, rtusermsg);
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(EcidResult ecidResult) {
        if (callback != null) {
            try {
                // If the callback throws, it is called a second time with null, so it must
                // tolerate two calls; an exception from that second call propagates.
                callback.onResult(ecidResult);
            } catch (Exception e) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Both fields default to empty strings, and the two-argument constructor overwrites them.
     */
    public class EcidResult {
        public String ecid = "";
        public String message = "";

        public EcidResult() {}

        public String getMessage() {
            return message;
        }

        public String getEcid() {
            return ecid;
        }

        public EcidResult(String ecid, String message) {
            this();
            this.ecid = ecid;
            this.message = message;
        }
    }
}
