package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PointRecord;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the discount-ticket (sd-amount) statement, the rows of the ticket list on the
 * discount record screen. The page starts after the given LastSn ("" for the first page); the
 * pending tab asks for the pending entries, the other tabs for all. Null on failure.
 */
public class DiscountRecordTask extends AsyncTask<DiscountRecordTask.DiscountRecordParams, Void, DiscountRecordTask.DiscountRecordResult> {
    public TaxiApp app;
    public ResultCallback<DiscountRecordResult> callback;

    public DiscountRecordTask(TaxiApp app, ResultCallback<DiscountRecordResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * Posts a statement request of the member's wallet for one amount kind ("d-amount",
     * "sd-amount") and returns the reply, or null when it fails.
     */
    public static JSONObject fetchStatement(TaxiApp app, String amountKind, String statementType, String lastSn) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject user = new JSONObject();
            user.put("User", app.getPhone());
            user.put("UserType", "customer-phone");
            JSONObject body = new JSONObject();
            body.put("Individual", user);
            body.put("StatementType", statementType);
            body.put("LastSn", lastSn);
            client.setUrl("https://wallet-api.example/api/v1.1/" + amountKind + "/slip-statement");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return new JSONObject(client.getResponseBody());
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    /** The statement type asked for on a tab of the record screen. */
    public static String statementType(int tabType) {
        return tabType == DiscountMainRecordActivity.pendingTab ? "pending" : "all";
    }

    /** The "Statements" of a reply as records, in the server's order. */
    public static ArrayList<PointRecord> readRecords(JSONObject json) {
        ArrayList<PointRecord> records = new ArrayList<>();
        JSONArray statements = json.optJSONArray("Statements");
        if (statements != null) {
            for (int i = 0; i < statements.length(); i++) {
                records.add(new PointRecord(statements.optJSONObject(i)));
            }
        }
        return records;
    }

    @Override
    public DiscountRecordResult doInBackground(DiscountRecordParams... params) {
        JSONObject json = fetchStatement(app, "sd-amount", statementType(params[0].tabType), params[0].lastSn);
        return json == null ? null : new DiscountRecordResult(json);
    }

    @Override
    public void onPostExecute(DiscountRecordResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class DiscountRecordParams {
        public String lastSn;
        public int tabType;

        public DiscountRecordParams(String lastSn, int tabType) {
            this.lastSn = lastSn;
            this.tabType = tabType;
        }
    }

    /** Status "Ok" is success; LastSn is where the next page starts, "0" after the last page. */
    public class DiscountRecordResult {
        public boolean success;
        public String nextPage;
        public ArrayList<PointRecord> records;

        public DiscountRecordResult(JSONObject json) {
            success = "Ok".equals(json.optString("Status"));
            nextPage = json.optString("LastSn");
            records = readRecords(json);
        }

        public boolean isSuccess() {
            return success;
        }

        public String getNextPage() {
            return nextPage;
        }

        public ArrayList<PointRecord> getRecords() {
            return records;
        }
    }
}
