package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the carpool riders of a signing with the task, amount limit and quota saved for it. The
 * params are company id, signing number and "true"/"false" for the new signing version. Yields
 * null on failure.
 */
public class TaskListTask extends AsyncTask<String, Void, TaskListTask.Result> {
    public TaxiApp app;
    public ResultCallback<Result> callback;

    public TaskListTask(TaxiApp app, ResultCallback<Result> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Result doInBackground(String... params) {
        try {
            JSONObject request = new JSONObject();
            request.put("ppe_comid", params[0]);
            request.put("ppe_id", params[1]);
            request.put("ver", Boolean.parseBoolean(params[2]) ? "1" : "0");
            request.put("tel", app.getPhone());
            return new Result(SigningGateway.post(app, "ppe_coride_list", request));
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

    /**
     * The gateway reply: retid "1" is success, rtusermsg the message, riders the carpool phones.
     * task_id is -1 and lmt_key null when nothing was saved.
     */
    public static class Result {
        public boolean success;
        public String message;
        public ArrayList<String> carpoolList = new ArrayList<>();
        public int taskId;
        public Integer amountLimitKey;
        public int quota;

        public Result(JSONObject json) {
            success = "1".equals(json.optString("retid"));
            message = json.optString("rtusermsg");
            JSONArray riders = json.optJSONArray("riders");
            for (int i = 0; riders != null && i < riders.length(); i++) {
                carpoolList.add(riders.optString(i));
            }
            taskId = json.optInt("task_id", -1);
            amountLimitKey = json.has("lmt_key") ? json.optInt("lmt_key") : null;
            quota = json.optInt("quota", -1);
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<String> getCarpoolList() {
            return carpoolList;
        }

        public int getTaskId() {
            return taskId;
        }

        public Integer getAmountLimitKey() {
            return amountLimitKey;
        }

        public int getQuota() {
            return quota;
        }
    }

    /**
     * Sends one signing (ppe) command through the payment gateway and returns the first pkt_json
     * entry of the reply.
     */
    public static class SigningGateway {
        public static JSONObject post(TaxiApp app, String command, JSONObject request) throws Exception {
            JSONObject envelope = new JSONObject();
            envelope.put("mid", app.getPhone());
            envelope.put("target", "pay_sgw_b64");
            envelope.put("payload", command + "|" + request);
            envelope.put("token", command);
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", envelope.toString());
            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl("https://payment-gateway.example/redir/get.do/redir");
            client.postForm(form);
            return new JSONObject(client.getResponseBody()).getJSONArray("pkt_json").getJSONObject(0);
        }
    }
}
