/*
 * Fetches dial options for the current user in the background. doInBackground builds a JSON
 * request from the first WidCredentials, the app's phone number and an app-type string, and posts
 * it. It then turns the Dialnolist array of the reply into DialOption entries plus a hint.
 * onPostExecute runs on the main thread and hands the resulting DialResult to the callback. The
 * result is null on any failure or when the list is empty.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialnoFetchTask extends AsyncTask<DialnoFetchTask.WidCredentials, Void, DialnoFetchTask.DialResult> {
    public static String typeOne = "1";
    public static String typeTwo = "2";
    public TaxiApp app;
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    public ResultCallback<DialResult> callback;

    /**
     * One button entry built from a Dialnolist item; optString turns missing keys into empty
     * strings.
     */
    public class DialOption {
        public String btnTitle;
        public String phone;

        public DialOption(String btnTitle, String phone) {
            this.btnTitle = btnTitle;
            this.phone = phone;
        }

        public String getBtnTitle() {
            return this.btnTitle;
        }

        public String getPhone() {
            return this.phone;
        }
    }

    /**
     * The pair sent as the request's Wid and WidType fields.
     */
    public class WidCredentials {
        public String wid;
        public String widType;

        public WidCredentials(String wid, String widType) {
            this.wid = wid;
            this.widType = widType;
        }

        public static String getWid(WidCredentials widCredentials) {
            return widCredentials.wid;
        }

        public static String getWidType(WidCredentials widCredentials) {
            return widCredentials.widType;
        }
    }

    /**
     * When built by doInBackground, dialNos always holds at least one entry, and hint is the
     * response's Hint field or an empty string.
     */
    public class DialResult {
        public String hint;
        public ArrayList<DialOption> dialNos;

        public DialResult(String hint, ArrayList<DialOption> dialNos) {
            this.hint = hint;
            this.dialNos = dialNos;
        }

        public ArrayList<DialOption> getDialNos() {
            return this.dialNos;
        }

        public String getHint() {
            return this.hint;
        }
    }

    public DialnoFetchTask(TaxiApp taxiApp, ResultCallback<DialResult> resultCallback) {
        this.callback = resultCallback;
        this.app = taxiApp;
    }

    @Override // android.os.AsyncTask
    public DialResult doInBackground(WidCredentials... params) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        try {
            // Only the first argument is used; executing with no arguments throws inside the try
            // and yields null.
            WidCredentials widCredentials = params[0];
            JSONObject request = new JSONObject();
            request.put("IdType", "CUST");
            request.put("Phone", this.app.getPhone());
            request.put("Wid", WidCredentials.getWid(widCredentials));
            request.put("WidType", WidCredentials.getWidType(widCredentials));
            request.put("Appid", this.app.getString(R.string.appTypeNew));
            simpleHttpClient.setUrl("https://payapi.fleet.example/talkdc/Talkdc.php");
            simpleHttpClient.post(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // Any status other than 200 returns null without reading the body.
            if (simpleHttpClient.getResponseCode() != 200) {
                return null;
            }
            JSONObject response = new JSONObject(simpleHttpClient.getResponseBody());
            JSONArray dialList = response.optJSONArray("Dialnolist");
            // A missing or empty Dialnolist returns null rather than an empty result, so callers
            // see the same null as on errors.
            if (dialList != null && dialList.length() > 0) {
                ArrayList options = new ArrayList();
                for (int i = 0; i < dialList.length(); i++) {
                    // getJSONObject throws if an entry is not an object, which discards the whole
                    // list and returns null.
                    JSONObject item = dialList.getJSONObject(i);
                    options.add(new DialOption(item.optString("btnTitle"), item.optString("phone")));
                }
                return new DialResult(response.optString("Hint"), options);
            }
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(DialResult dialResult) {
        super.onPostExecute(dialResult);
        // Called on the main thread after doInBackground, with its return value.
        ResultCallback<DialResult> resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(dialResult);
        }
    }
}
