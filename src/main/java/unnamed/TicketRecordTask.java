package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PointRecord;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One page of the discount (d-amount) statement, the rows of the discount list on the discount
 * record screen; paged and typed like DiscountRecordTask. Null on failure.
 */
public class TicketRecordTask extends AsyncTask<TicketRecordTask.TicketRecordParams, Void, TicketRecordTask.TicketRecordResult> {
    public TaxiApp app;
    public ResultCallback<TicketRecordResult> callback;

    public TicketRecordTask(TaxiApp app, ResultCallback<TicketRecordResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public TicketRecordResult doInBackground(TicketRecordParams... params) {
        JSONObject json = DiscountRecordTask.fetchStatement(app, "d-amount",
                DiscountRecordTask.statementType(params[0].tabType), params[0].lastSn);
        return json == null ? null : new TicketRecordResult(json);
    }

    @Override
    public void onPostExecute(TicketRecordResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class TicketRecordParams {
        public String lastSn;
        public int tabType;

        public TicketRecordParams(String lastSn, int tabType) {
            this.lastSn = lastSn;
            this.tabType = tabType;
        }
    }

    /** Status "Ok" is success; LastSn is where the next page starts, "0" after the last page. */
    public class TicketRecordResult {
        public boolean success;
        public String nextPage;
        public ArrayList<PointRecord> records;

        public TicketRecordResult(JSONObject json) {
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
