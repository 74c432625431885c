package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Checks that a signing may still be used for the ride (its contract with the task or department
 * in force). Yields the message to show the user when it may not, and null when it may or when
 * the check could not be made.
 */
public class ContractDownloadTask extends AsyncTask<ContractDownloadTask.EsigningQueryParams, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public ContractDownloadTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(EsigningQueryParams... params) {
        try {
            EsigningQueryParams param = params[0];
            JSONObject request = new JSONObject();
            request.put("ppe_id", param.signingNo);
            request.put("task", param.task);
            request.put("ppe_comid", param.companyId);
            request.put("tel", app.getPhone());
            JSONObject reply = TaskListTask.SigningGateway.post(app, "ppe_chk_contract", request);
            return "1".equals(reply.optString("retid")) ? null : reply.optString("rtusermsg");
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** The signing number, the task id or department code, and the company id. */
    public class EsigningQueryParams {
        public String signingNo;
        public String task;
        public String companyId;

        public EsigningQueryParams(String signingNo, int taskId, String companyId) {
            this(signingNo, String.valueOf(taskId), companyId);
        }

        public EsigningQueryParams(String signingNo, String task, String companyId) {
            this.signingNo = signingNo;
            this.task = task;
            this.companyId = companyId;
        }
    }
}
