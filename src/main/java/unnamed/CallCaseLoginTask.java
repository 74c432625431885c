/*
 * Runs the login request off the main thread and hands the outcome to the callback on the main
 * thread. doInBackground sends the account, password and extension as JSON inside one form field
 * named "json". It parses the reply and builds the login state from the "status" flag and the
 * "data" object, and onPostExecute forwards that state.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.callcase.data.CallCaseLoginState;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Checks a business (call-case) account, password and extension and returns the login state with
 * the company profile, or null on a failure. The code names no endpoint for this; the path below is
 * inferred.
 */
public class CallCaseLoginTask extends AsyncTask<CallCaseLoginTask.Params, Void, CallCaseLoginState> {
    public ResultCallback<CallCaseLoginState> callback;

    public CallCaseLoginTask(ResultCallback<CallCaseLoginState> callback) {
        this.callback = callback;
    }

    @Override
    public CallCaseLoginState doInBackground(Params... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first params entry is read. Params is an inner class, so callers build it
            // through a task instance as task.new Params(...).
            Params request = params[0];
            JSONObject json = new JSONObject();
            json.put("account", request.account);
            json.put("password", request.password);
            json.put("ext", request.ext);
            client.setUrl("https://service.example/api/v1/callcase/login");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);
            JSONObject response = new JSONObject(client.getResponseBody());
            // The login counts as successful only when status is exactly "OK". A missing "data"
            // object passes null to the state.
            return new CallCaseLoginState("OK".equals(response.optString("status")),
                    response.optJSONObject("data"));
        } catch (Exception e) {
            // Any failure, including a reply that is not JSON, is logged with the raw body and
            // yields null.
            ErrorLogger.log(e, "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(CallCaseLoginState state) {
        if (callback != null) {
            callback.onResult(state);
        }
    }

    public class Params {
        public final String account;
        public final String password;
        public final String ext;

        public Params(String account, String password, String ext) {
            this.account = account;
            this.password = password;
            this.ext = ext;
        }
    }
}
