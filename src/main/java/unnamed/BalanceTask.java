package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Reads the amount still to pay for a work from its pay state. The callback gets the amount, or 0
 * when none is known or the query failed.
 */
public class BalanceTask extends AsyncTask<String, Void, Integer> {
    public TaxiApp app;
    public ResultCallback<Integer> callback;

    public BalanceTask(TaxiApp app, ResultCallback<Integer> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Integer doInBackground(String... workIds) {
        // The pay state query runs here on this task's thread; only the first work id is used.
        PayStateQueryTask query = new PayStateQueryTask(app, null);
        JSONObject payState = query.doInBackground(query.new PayStateParams(workIds[0]));
        return payState != null ? payState.optInt("amt", 0) : 0;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
