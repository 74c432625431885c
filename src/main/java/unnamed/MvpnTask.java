package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Looks up the ride's serial (mvpn) of an mPay order through the gateway. The params are the
 * order's encoded id and its akey. The callback gets the raw reply (pkt_json[0].rt_mvpn), or null
 * on failure.
 */
public class MvpnTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback callback;

    public MvpnTask(TaxiApp app, ResultCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("target", "app_pkd1");
            body.put("mid", app.getPhone());
            body.put("token", "sp_pay_get_mvpn_s");
            body.put("encode", params[0]);
            body.put("akey", params[1]);
            body.put("payload", "");
            Uri.Builder uri = Uri.parse("https://gateway.fleet.example/redir/get.do/redir").buildUpon();
            uri.appendQueryParameter("json", body.toString());
            http.setUrl(uri.toString());
            http.getDefault();
            return http.getResponseBody();
        } catch (Exception e) {
            ErrorLogger.report(e);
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
}
