/*
 * Posts a phone number and a password, with the app's uuid and app type, as a single "json" form
 * field to a password-check service, and turns the reply into a Result. doInBackground runs the
 * request off the main thread. onPostExecute then hands the Result, or null when the request or
 * the parsing threw, to the optional callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks the phone and the password (from the password SMS) with the server before the login.
 * The result is null when the request fails.
 */
public class PasswordCheckTask extends AsyncTask<String, Void, PasswordCheckTask.Result> {
    public TaxiApp app;
    public ResultCallback<Result> callback;

    public PasswordCheckTask(TaxiApp app, ResultCallback<Result> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * params: phone, then password.
     */
    @Override
    public Result doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("phone", params[0]);
            json.put("password", params[1]);
            json.put("uuid", app.getUuid());
            json.put("source", app.getString(R.string.appTypeNew));

            // The service takes the JSON as the value of one form field named "json" rather than
            // as a JSON body.
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            httpClient.setUrl("https://api.service.example/openApi/cgi/get.do/ccappPhonePasswdChk");
            httpClient.postForm(form);

            JSONObject response = new JSONObject(httpClient.getResponseBody());
            // success is true only when the status is exactly "OK", and a missing msg gives "".
            // For example, {"status":"ERR","msg":"x"} yields success false and message "x".
            return new Result("OK".equals(response.optString("status")), response.optString("msg"));
        } catch (Exception e) {
            // A network error or a body that is not JSON ends here and yields null, which callers
            // must tell apart from a refused password.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static class Result {
        public final boolean success;
        public final String message;

        public Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
