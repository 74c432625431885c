/*
 * Posts the work id, message text, member phone and OS type as one json form field, then checks
 * the status of the reply. Only a status of OK gives a value, and that value is the string "OK"
 * itself. Any other status, or any exception, gives null; exceptions are first reported with the
 * URL and response body. onPostExecute hands the result to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a text message to the driver's terminal for a work. The params are the work id and the
 * message. Yields "OK" when it was delivered, null otherwise.
 */
public class SendTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResultCallback<String> callback;

    public SendTask(TaxiApp app, ResultCallback<String> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            // params needs at least two strings. With fewer, the index throws inside the try,
            // which is reported and yields null.
            json.put("work_id", params[0]);
            json.put("msg", params[1]);
            json.put("memid", app.getPhone());
            json.put("os_type", "android");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.setUrl("https://ccapi.fleet.example/ccapp/cgi/get.do/widMsgToDrv");
            client.postForm(form);
            JSONObject response = new JSONObject(client.getResponseBody());
            if ("OK".equals(response.optString("status"))) {
                return response.optString("status");
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
