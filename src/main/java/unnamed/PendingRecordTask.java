package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PointRecord;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The member's discount tickets not used yet (sd-amount, statement type "usable"), each with its
 * TicketId, for the usable tab where one can be picked. Always the first page. Null on failure.
 */
public class PendingRecordTask extends AsyncTask<Void, Void, PendingRecordTask.PendingRecordResult> {
    public TaxiApp app;
    public ResultCallback<PendingRecordResult> callback;

    public PendingRecordTask(TaxiApp app, ResultCallback<PendingRecordResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PendingRecordResult doInBackground(Void... params) {
        JSONObject json = DiscountRecordTask.fetchStatement(app, "sd-amount", "usable", "");
        return json == null ? null : new PendingRecordResult(json);
    }

    @Override
    public void onPostExecute(PendingRecordResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** Status "Ok" is success; LastSn is where the next page starts, "0" after the last page. */
    public class PendingRecordResult {
        public boolean success;
        public String nextPage;
        public ArrayList<PointRecord> records;

        public PendingRecordResult(JSONObject json) {
            success = "Ok".equals(json.optString("Status"));
            nextPage = json.optString("LastSn");
            records = DiscountRecordTask.readRecords(json);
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
