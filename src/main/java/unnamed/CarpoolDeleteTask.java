package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Removes a rider from a signing's carpool. The params are company id, signing number, the rider's
 * phone and "true"/"false" for the new version. The reply carries the remaining carpool list and
 * the quota.
 */
public class CarpoolDeleteTask extends AsyncTask<String, Void, CarpoolDeleteTask.Result> {
    public TaxiApp app;
    public ResultCallback<Result> callback;

    public CarpoolDeleteTask(TaxiApp app, ResultCallback<Result> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Result doInBackground(String... params) {
        try {
            JSONObject request = new JSONObject();
            request.put("ppe_comid", params[0]);
            request.put("ppe_id", params[1]);
            request.put("rider_tel", params[2]);
            request.put("ver", Boolean.parseBoolean(params[3]) ? "1" : "0");
            request.put("tel", app.getPhone());
            return new Result(TaskListTask.SigningGateway.post(app, "ppe_coride_del", request));
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** The reply has the carpool list shape. */
    public static class Result extends TaskListTask.Result {
        public Result(JSONObject json) {
            super(json);
        }
    }
}
