package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Fetches the car record of a trip by work id through the dispatch gateway. The callback gets the
 * raw reply, whose "res" field holds '|'-separated fields (field 5 the car lines, field 6 the
 * result code), or "" when there was no reply.
 */
public class CarInfoTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public StringCallback callback;

    public CarInfoTask(TaxiApp app, StringCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "app2_pkd");
            json.put("payload", "YOUR_API_TOKEN|sp_get_wid_car_s|" + params[0]);
            json.put("token", "YOUR_API_TOKEN");
            Uri.Builder uri = Uri.parse("https://gateway.example/redir/get.do/redir").buildUpon();
            uri.appendQueryParameter("json", json.toString());
            http.setUrl(uri.toString());
            http.getDefault();
            return http.getResponseBody();
        } catch (Exception e) {
            ErrorLogger.log(e, "url", http.getUrl());
        }
        return "";
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
