/*
 * Fetches one page of a user's point statement from the e-wallet service on a background thread.
 * doInBackground POSTs the user, the operator phone and the LastSn cursor, then builds a
 * StatementResult: on status Ok, a PointRecord list plus the next cursor; on another status with a
 * non-empty err_msg, a failed result carrying that message. Any other outcome, including a non-200
 * reply or an exception, yields null, and onPostExecute passes whatever it got to the callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PointRecord;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointStatementTask extends AsyncTask<PointStatementTask.StatementParams, Void, PointStatementTask.StatementResult> {
    public ResultCallback<StatementResult> callback;
    public TaxiApp app;

    /**
     * Inner, non-static class, so results are tied to an enclosing task instance.
     */
    public class StatementResult {
        public boolean success;
        public String message;
        public ArrayList<PointRecord> records;
        public String errorMessage;
        /** LastSn of the reply: where the next page starts, "0" after the last page. */
        public String cursor = "";


        public ArrayList<PointRecord> getRecords() {
            return records;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getCursor() {
            return cursor;
        }

        public StatementResult(boolean success, String message, ArrayList<PointRecord> records, String errorMessage) {
            this.success = success;
            this.message = message;
            this.records = records;
            this.errorMessage = errorMessage;
        }
    }

    public class StatementParams {
        public String user;
        public String lastSn;
        public String userType;

        public StatementParams(String user, String lastSn, String userType) {
            this.user = user;
            this.lastSn = lastSn;
            this.userType = userType;
        }
    }

    public PointStatementTask(TaxiApp app, ResultCallback<StatementResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public StatementResult doInBackground(StatementParams... statementParam) {
        String apiHost = "https://e-wallet.cab-service.example";
        String apiVersion = "v1.1";
        String apiName = "b2b-amount";
        String apiEvent = "slip-statement";

        String url = String.format("%s/api/%s/%s/%s", apiHost, apiVersion, apiName, apiEvent);
        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            // Only the first parameter object is used; calling with none throws and ends in a
            // logged null result.
            StatementParams param = statementParam[0];

            JSONObject individual = new JSONObject();
            individual.put("User", param.user);
            individual.put("UserType", "ppe-comid");

            JSONObject operator = new JSONObject();
            operator.put("Phone", this.app.getPhone());
            operator.put("OperatorCode", "叫車客戶");

            JSONObject other = new JSONObject();
            other.put("Operator", operator);

            JSONObject data = new JSONObject();
            data.put("Individual", individual);
            data.put("Other", other);
            data.put("StatementType", "all");
            // Passing the cursor from the previous result's getCursor fetches the following page.
            data.put("LastSn", param.lastSn);

            httpClient.setUrl(url);
            httpClient.post(data.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // Only an HTTP 200 reply is parsed; any other status returns null without logging.
            if (httpClient.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject response = new JSONObject(httpClient.getResponseBody());
                // optJSONArray gives null when Statements is missing, so an Ok reply without it
                // throws in the loop and ends in a logged null result.
                JSONArray statements = response.optJSONArray("Statements");

                // optString returns an empty string for a missing key, so this comparison cannot
                // throw.
                if (response.optString("Status").equals("Ok")) {
                    ArrayList<PointRecord> records = new ArrayList<>();
                    for (int i = 0; i < statements.length(); i++) {
                        records.add(new PointRecord(statements.optJSONObject(i)));
                    }
                    StatementResult result = new StatementResult(true, "", records, "");
                    // A reply without LastSn leaves the cursor as an empty string.
                    result.cursor = response.optString("LastSn");
                    return result;
                } else if (response.optString("err_msg") != null && response.optString("err_msg").length() > 0) {
                    return new StatementResult(false, "", null, response.optString("err_msg"));
                }
            }
        } catch (Exception e) {
            // Logs the request URL and raw response body with the exception to help trace
            // malformed replies.
            ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }

        return null;
    }

    @Override
    public void onPostExecute(StatementResult statementResult) {
        // The callback also receives null results, so it has to handle them.
        super.onPostExecute(statementResult);

        if (callback != null)
            callback.onResult(statementResult);
    }
}
