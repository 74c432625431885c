/*
 * Fetches customer information in the background and hands the parsed result, or null, to a
 * callback. doInBackground posts a JSON command as a single form field named json, built from the
 * app's phone, app type string, version name and the request's cmd. onPostExecute then delivers
 * that return value on the main thread. Only the first request passed to execute is used.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomerInfoTask extends AsyncTask<CustomerInfoTask.CustInfoRequest, Void, CustomerInfo> {
    public TaxiApp app;
    public ResultCallback<CustomerInfo> callback;

    public CustomerInfoTask(TaxiApp inApp, ResultCallback<CustomerInfo> inCallback) {
        this.app = inApp;
        this.callback = inCallback;
    }

    @Override
    public CustomerInfo doInBackground(CustInfoRequest... params) {
        // This read is outside the try, so calling execute with no requests throws
        // ArrayIndexOutOfBoundsException without being logged.
        CustInfoRequest req = params[0];

        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            JSONObject obj = new JSONObject();
            obj.put("memid", this.app.getPhone());
            obj.put("appId", this.app.getString(R.string.appTypeNew));
            obj.put("appVer", this.app.getVersionName());
            obj.put("cmd", CustInfoRequest.getCmd(req));

            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("json", obj.toString());

            httpClient.setUrl("https://custapp.taxi-service.example/ReferDef/CustInfo.ashx");
            httpClient.postForm(map);

            JSONObject result = new JSONObject(httpClient.getResponseBody());
            // A missing or non-numeric status_code reads as -1, so only an explicit 100 yields a
            // CustomerInfo; any other code returns null without logging.
            if (result.optInt("status_code", -1) == 100) {
                return new CustomerInfo(result);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure while building the JSON, sending the request or parsing the reply is
            // logged with the URL and raw response body, then control falls through to return
            // null.
            ErrorLogger.logWithDetails(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }

        return null;
    }

    @Override
    public void onPostExecute(CustomerInfo customerInfo) {
        super.onPostExecute(customerInfo);

        // A null callback is allowed; the result is then dropped.
        if (this.callback != null) {
            this.callback.onResult(customerInfo);
        }
    }

    /**
     * Carries the command string sent as cmd; as an inner class, each instance needs an enclosing
     * CustomerInfoTask.
     */
    public class CustInfoRequest {
        public String cmd;

        public CustInfoRequest(String inCmd) {
            this.cmd = inCmd;
        }

        public static String getCmd(CustInfoRequest req) {
            return req.cmd;
        }
    };
}
