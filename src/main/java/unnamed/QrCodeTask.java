package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Fetches the QR code content a signing shows to the driver, with the message that goes with it.
 * Yields null on failure or when the server refuses.
 */
public class QrCodeTask extends AsyncTask<QrCodeTask.Request, Void, QrCodeTask.Result> {
    public TaxiApp app;
    public ResultCallback<Result> callback;

    public QrCodeTask(TaxiApp app, ResultCallback<Result> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Result doInBackground(Request... requests) {
        try {
            Request param = requests[0];
            JSONObject request = new JSONObject();
            request.put("ppe_comid", param.companyId);
            // A null limit means the code is for a carpool task rather than an amount limit.
            request.put("lmt_key", param.limit != null ? param.limit : "");
            request.put("ver", param.newVersion ? "1" : "0");
            request.put("tel", app.getPhone());
            JSONObject reply = TaskListTask.SigningGateway.post(app, "ppe_get_qrcode", request);
            if (!"1".equals(reply.optString("retid"))) {
                return null;
            }
            return new Result(reply.getString("qrcode"), reply.optString("rtusermsg"));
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

    public class Request {
        public String companyId;
        public String limit;
        public boolean newVersion;

        public Request(String companyId, String limit, boolean newVersion) {
            this.companyId = companyId;
            this.limit = limit;
            this.newVersion = newVersion;
        }
    }

    public static class Result {
        public String content;
        public String message;

        public Result(String content, String message) {
            this.content = content;
            this.message = message;
        }

        public String getContent() {
            return content;
        }

        public String getMessage() {
            return message;
        }
    }
}
