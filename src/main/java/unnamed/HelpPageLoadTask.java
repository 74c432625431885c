/*
 * Fetches help-page entries on a background thread and hands them to a callback in onPostExecute.
 * doInBackground builds a URL carrying app type, OS and phone number, and sends it through
 * getDefault. On HTTP 200 it parses the JSON: a non-empty CustomerServiceUrl is stored on the
 * member info, and each HelpPageData entry becomes a FunctionItem. Any other status, or any
 * exception, yields null, which is passed on to the callback unchanged.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpPageLoadTask extends AsyncTask<Void, Void, ArrayList<FunctionItem>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<FunctionItem>> callback;

    public HelpPageLoadTask(TaxiApp app, ResultCallback<ArrayList<FunctionItem>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<FunctionItem> doInBackground(Void... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://api.example/api/v1/gethelppage").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            builder.appendQueryParameter("Phone", app.getPhone());

            client.setUrl(builder.toString());
            client.getDefault();
            if (client.getResponseCode() == 200) {
                JSONObject responseJson = new JSONObject(client.getResponseBody());
                String customerServiceUrl = responseJson.optString("CustomerServiceUrl");
                // optString does not return null for a missing key, so the length check is what
                // keeps a missing or empty value from replacing the stored URL.
                if (customerServiceUrl != null && customerServiceUrl.length() > 0)
                    app.getMemberInfo().setCsd(customerServiceUrl);

                // getJSONArray throws when HelpPageData is absent; the catch below then turns this
                // into a null result rather than an empty list.
                JSONArray array = responseJson.getJSONArray("HelpPageData");
                ArrayList<FunctionItem> pages = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject yields null for an entry that is not a JSON object, and
                        // that null is passed to FunctionItem.
                        pages.add(new FunctionItem(array.optJSONObject(i)));
                    }
                }
                return pages;
            }
        } catch (Exception e) {
        }
        // Reached for non-200 responses and after any exception, which is silently swallowed.
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<FunctionItem> helpPages) {
        super.onPostExecute(helpPages);
        // A null result still reaches the callback, so callers must handle null as the failure
        // case.
        if (callback != null)
            callback.onResult(helpPages);
    }
}
