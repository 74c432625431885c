package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the dispatch service for the text that shares a running work: the reply has "status",
 * "share_msg" (the text with the trip's link), "share_url" and, when refused, "msg". The result is
 * the reply, or null when there was no usable reply.
 */
public class ShareWidTask extends AsyncTask<String, Void, JSONObject> {
    public TaxiApp app;
    public ResultCallback<JSONObject> callback;

    public ShareWidTask(TaxiApp app, ResultCallback<JSONObject> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public JSONObject doInBackground(String... workIds) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("work_id", workIds[0]);
            json.put("phone", app.getPhone());
            client.setUrl("https://service.example/ccapp/cgi/get.do/widShareGet");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            client.postForm(map);
            return new JSONObject(client.getResponseBody());
        } catch (Exception e) {
            ErrorLogger.log(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
