package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Submits a signing's choice for the ride (amount limit, task, pricing method) and, when a rider's
 * QR content is given, adds that rider to the carpool. The params are company id, signing number,
 * limit key ("-1" for none), rider QR content or null, task id or null, pricing method (0 meter,
 * 1 fixed) and "true"/"false" for the new version. The reply carries the carpool list and quota.
 */
public class SigningSubmitTask extends AsyncTask<String, Void, SigningSubmitTask.Result> {
    public TaxiApp app;
    public ResultCallback<Result> callback;

    public SigningSubmitTask(TaxiApp app, ResultCallback<Result> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Result doInBackground(String... params) {
        try {
            JSONObject request = new JSONObject();
            request.put("ppe_comid", params[0]);
            request.put("ppe_id", params[1]);
            request.put("lmt_key", params[2]);
            request.put("rider_qrcode", params[3] != null ? params[3] : "");
            request.put("task_id", params[4] != null ? params[4] : "");
            request.put("nego", params[5]);
            request.put("ver", Boolean.parseBoolean(params[6]) ? "1" : "0");
            request.put("tel", app.getPhone());
            return new Result(TaskListTask.SigningGateway.post(app, "ppe_coride_chk", request));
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
