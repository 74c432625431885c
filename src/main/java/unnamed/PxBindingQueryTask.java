/*
 * Asks a binding service, in the background, for the status of a binding token and hands the
 * outcome to a callback on the main thread. doInBackground posts a JSON body with the token and
 * the app's phone. On success it wraps the reply in a PxBindingResult holding its debit and unbind
 * tokens, and the nested PxBindingParam carries the token in.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class PxBindingQueryTask extends AsyncTask<PxBindingQueryTask.PxBindingParam, Void, PxBindingQueryTask.PxBindingResult> {

    public TaxiApp app;
    public ResultCallback<PxBindingResult> callback;

    /**
     * Because this is an inner class, a PxBindingParam can only be created through an enclosing
     * task instance.
     */
    public class PxBindingParam {
        public String token;

        public PxBindingParam(String token) {
            this.token = token;
        }

        public static String getToken(PxBindingParam param) {
            return param.token;
        }
    }

    public class PxBindingResult {
        public String debitToken;
        public String unbindToken;

        /**
         * optString gives an empty string for a missing key, so either token may be empty.
         */
        public PxBindingResult(JSONObject result) {
            this.debitToken = result.optString("auth_debit_token");
            this.unbindToken = result.optString("auth_unbind_token");
        }

        public String getDebitToken() {
            return this.debitToken;
        }

        public String getUnbindToken() {
            return this.unbindToken;
        }
    }

    public PxBindingQueryTask(TaxiApp taxiApp, ResultCallback<PxBindingResult> resultCallback) {
        this.app = taxiApp;
        this.callback = resultCallback;
    }

    public PxBindingResult doInBackground(PxBindingParam... params) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        try {
            // Only the first param is used. An empty array throws, which is reported below and
            // ends in null.
            PxBindingParam param = params[0];
            JSONObject body = new JSONObject();
            body.put("bindingToken", PxBindingParam.getToken(param));
            body.put("memberId", this.app.getPhone());
            simpleHttpClient.setUrl("https://binding.example/Binding/BindingsStatus");
            simpleHttpClient.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status is checked, so a non-JSON error page throws
            // here and is reported.
            JSONObject result = new JSONObject(simpleHttpClient.getResponseBody());
            // Both HTTP 200 and apiRet 1 are needed. For example, status 200 with apiRet 0, or
            // with no apiRet (read as 0), returns null without any report.
            if (simpleHttpClient.getResponseCode() != 200 || result.optInt("apiRet") != 1) {
                return null;
            }
            return new PxBindingResult(result);
        } catch (Exception e) {
            // The URL and the raw response are logged with the exception, and then control falls
            // through to null.
            ErrorLogger.reportWithExtras(e, "url", simpleHttpClient.getUrl(), "response", simpleHttpClient.getResponseBody());
        }
        return null;
    }

    public void onPostExecute(PxBindingResult pxBindingResult) {
        super.onPostExecute(pxBindingResult);
        // The result is null after any failure, so the callback must accept null.
        if (callback != null) {
            callback.onResult(pxBindingResult);
        }
    }
}
