/*
 * Background task that loads the user's personal-page items and hands them to a callback on the UI
 * thread. doInBackground sends a GET with app type, OS and phone parameters and builds one
 * FunctionItem per entry of "PersonalPageData". onPostExecute then passes the list, or null on
 * failure, to the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 取得個人訊息
public class PersonalPageTask extends AsyncTask<Void, Void, ArrayList<FunctionItem>> {

    public TaxiApp app;
    public ResultCallback<ArrayList<FunctionItem>> callback;

    public PersonalPageTask(TaxiApp app, ResultCallback<ArrayList<FunctionItem>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<FunctionItem> doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://api.rideservice.example/api/v1/getpersonalpage").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            builder.appendQueryParameter("Phone", app.getPhone());
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            int responseCode = httpClient.getResponseCode();
            // A non-200 status skips parsing and falls through to return null.
            if (responseCode == 200) {
                JSONObject json = new JSONObject(httpClient.getResponseBody());
                JSONArray personalPageData = json.getJSONArray("PersonalPageData");
                ArrayList<FunctionItem> list = new ArrayList<>();
                if(personalPageData != null) {
                    for (int i=0 ; i<personalPageData.length() ; i++){
                        // optJSONObject gives null for an entry that is not a JSON object, and
                        // that null is passed to the FunctionItem constructor.
                        FunctionItem item = new FunctionItem(personalPageData.optJSONObject(i));
                        list.add(item);
                    }
                }
                return list;
            }
        } catch (Exception e) {
        }

        // Reached after a non-200 status or any exception, since the catch block is empty; callers
        // must expect null.
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<FunctionItem> personalPageItem) {
        super.onPostExecute(personalPageItem);
        if(callback != null) {
            callback.onResult(personalPageItem);
        }
    }
}
