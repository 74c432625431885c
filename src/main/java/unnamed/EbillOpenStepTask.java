/*
 * Runs the first e-bill opening step off the main thread. doInBackground posts the phone number,
 * the given ppe_comid and the app type as JSON, and parses a 200 reply into EbillStep1Response.
 * onPostExecute passes that, or null on any other code or error, to the callback. The response
 * carries a success flag and a message; its EbillPayload and EbillStatus are read only on success.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EbillOpenStepTask extends AsyncTask<String,Void,EbillOpenStepTask.EbillStep1Response> {


    public TaxiApp app;
    public ResultCallback<EbillStep1Response> callback;

    public EbillOpenStepTask(TaxiApp app, ResultCallback<EbillStep1Response> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public EbillStep1Response doInBackground(String... params) {
        try {
            String ppe_comid = params[0];

            JSONObject json = new JSONObject();
            json.put("tel",app.getPhone());
            json.put("ppe_comid", ppe_comid);
            json.put("app_type",app.getString(R.string.appType));

            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl("https://billing.service.example/ebill/openstep1.php");
            client.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // Any other status leaves the body unread and the result null.
            if (client.getResponseCode() == 200) {
                JSONObject body = new JSONObject(client.getResponseBody());
                return new EbillStep1Response(body);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(EbillStep1Response ebillStep1Response) {
        super.onPostExecute(ebillStep1Response);
        if (callback != null) callback.onResult(ebillStep1Response);
    }

    /**
     * Inner classes like this one need an enclosing task instance to be constructed.
     */
    public class EbillStep1Response {
        public boolean success;
        public String message;
        public EbillPayload payload;


        public EbillStep1Response(JSONObject json) throws JSONException {
            // Success needs both Svc and Api_ret to equal 1. A missing or non-integer field throws
            // JSONException, which doInBackground turns into a null result.
            success = (json.getInt("Svc") == 1 && json.getInt("Api_ret") == 1);
            message = json.getString("Msg");
            // On failure payload stays null, so callers must check success before calling
            // getPayload.
            if (success) {
                payload = new EbillPayload(json.optJSONObject("payload"));
            }
        }

        public EbillPayload getPayload() {
            return payload;
        }
    }

    public class EbillPayload {
        public String result = "";
        public String msg = "";
        /**
         * rsp starts as an empty status and is replaced only when the reply has an rsp object, so
         * getRsp never returns null.
         */
        public EbillStatus rsp = new EbillStatus();


        public EbillPayload() {
        }

        public EbillPayload(JSONObject json) {
            // optString gives an empty string for missing keys, which keeps the empty-string
            // defaults.
            result = json.optString("result");
            msg = json.optString("msg");

            if (json.optJSONObject("rsp") != null) {
                rsp = new EbillStatus(json.optJSONObject("rsp"));
            }
        }

        public String getMsg() {
            return msg;
        }

        public EbillStatus getRsp() {
            return rsp;
        }

        public String getResult() {
            return result;
        }
    }

    public class EbillStatus {
        public String result = "";
        public String status = "";
        public String msg = "";

        public EbillStatus() {
        }

        public EbillStatus(JSONObject json) {
            result = json.optString("result");
            status = json.optString("status");
            msg = json.optString("msg");
        }

        public String getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }

}
