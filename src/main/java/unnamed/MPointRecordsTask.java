/*
 * Fetches a member's full point statement on a background thread and delivers it to the callback
 * on the main thread. The caller passes one MPointRecordsParams, whose phone and source fields
 * make up the request body. Each entry of the reply's Statements array becomes a PointRecord, kept
 * in reply order. Unlike the balance query, any answer other than "Ok" yields null rather than a
 * message.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PointRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the point (mPoint, p-amount) statement of a user: every record, newest first as the
 * server sends them. Yields null when the request fails or the server does not answer "Ok".
 */
public class MPointRecordsTask extends AsyncTask<MPointRecordsTask.MPointRecordsParams, Void, ArrayList<PointRecord>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<PointRecord>> callback;

    public MPointRecordsTask(TaxiApp app, ResultCallback<ArrayList<PointRecord>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<PointRecord> doInBackground(MPointRecordsParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first params object is read; calling execute with none throws here, and the
            // catch turns that into null.
            MPointRecordsParams param = params[0];
            JSONObject user = new JSONObject();
            user.put("User", param.phone);
            user.put("UserType", "customer-phone");
            JSONObject source = new JSONObject();
            source.put("OsType", param.osType);
            source.put("AppType", param.appType);
            source.put("Version", param.version);
            source.put("AccountId", param.accountId);
            // The request body reads
            // {"Individual":{"User":phone,"UserType":"customer-phone"},"Source":{the four source
            // fields},"StatementType":"all"}.
            JSONObject body = new JSONObject();
            body.put("Individual", user);
            body.put("Source", source);
            body.put("StatementType", "all");
            client.setUrl("https://e-wallet.payhost.example/api/v1.1/p-amount/slip-statement");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject response = new JSONObject(client.getResponseBody());
            if (!"Ok".equals(response.optString("Status"))) {
                return null;
            }
            // A missing Statements array throws, so the result is also null, while an empty array
            // gives an empty list; callers can tell no records apart from a failure.
            JSONArray statements = response.getJSONArray("Statements");
            ArrayList<PointRecord> records = new ArrayList<>(statements.length());
            for (int i = 0; i < statements.length(); i++) {
                records.add(new PointRecord(statements.getJSONObject(i)));
            }
            return records;
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<PointRecord> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * As an inner, non-static class, an instance is made through a task, e.g. task.new
     * MPointRecordsParams(...); its five strings go into the request as given.
     */
    public class MPointRecordsParams {
        public String phone;
        public String osType;
        public String appType;
        public String version;
        public String accountId;

        public MPointRecordsParams(String phone, String osType, String appType, String version, String accountId) {
            this.phone = phone;
            this.osType = osType;
            this.appType = appType;
            this.version = version;
            this.accountId = accountId;
        }
    }
}
