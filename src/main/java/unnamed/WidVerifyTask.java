/*
 * Posts JSON as the form field "json": the work id from the first Request, the member's phone and
 * uuid, the app type string and os_type. It then reads the reply's status field and passes it on
 * as is. A failed request or an unparsable reply is logged with URL and body and gives null. The
 * callback runs on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server whether the work id of a deep link belongs to this member. The result is the
 * response status ("OK" when it does), or null when the request fails.
 */
public class WidVerifyTask extends AsyncTask<WidVerifyTask.Request, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public WidVerifyTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Request... requests) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("work_id", requests[0].wid);
            json.put("phone", app.getPhone());
            json.put("uuid", app.getUuid());
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");

            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            httpClient.setUrl("https://ccwid.dispatch.example/ccapp/cgi/get.do/widVerify");
            httpClient.postForm(form);
            // optString gives "" when status is missing, so "" means an answer without a status
            // while null means no usable answer.
            return new JSONObject(httpClient.getResponseBody()).optString("status");
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String status) {
        super.onPostExecute(status);
        if (callback != null) {
            callback.onResult(status);
        }
    }

    /**
     * Holds only the work id to be checked.
     */
    public class Request {
        public final String wid;

        public Request(String wid) {
            this.wid = wid;
        }
    }
}
