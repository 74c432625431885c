package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the phone's exported contacts (the first parameter) to the referral service and returns the
 * friend list it answers with: entries with "friend_name" and "friend_memid". The result is null
 * when there was no usable reply. The code names no endpoint for this; the path below follows the
 * ReferDef family of InviteQueryTask.
 */
public class FetchFriendsTask extends AsyncTask<JSONArray, Void, JSONArray> {
    public TaxiApp app;
    public ResultCallback<JSONArray> callback;

    public FetchFriendsTask(TaxiApp app, ResultCallback<JSONArray> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public JSONArray doInBackground(JSONArray... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            HashMap<String, String> form = new HashMap<>();
            form.put("AppType", app.getString(R.string.appTypeNew));
            form.put("Phone", app.getPhone());
            form.put("Contacts", params[0] == null ? "[]" : params[0].toString());
            httpClient.setUrl("https://custapp.taxi-service.example/ReferDef/FriendList.ashx");
            httpClient.postForm(form);
            JSONObject response = new JSONObject(httpClient.getResponseBody());
            return response.optJSONArray("friends");
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
