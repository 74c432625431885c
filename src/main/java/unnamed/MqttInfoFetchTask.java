/*
 * Fetches MQTT connection parameters on a background thread. It builds a JSON object with the OS
 * type, app id, phone, group and push token, and sends it in the query string through
 * SimpleHttpClient. On HTTP 200 it maps the response into an MqttInfoItem with Gson. onPostExecute
 * passes the result to the listener on the main thread; the result is null on any failure.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.item.MqttInfoItem;
import com.obtetec.airporttaxi.R;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class MqttInfoFetchTask extends AsyncTask<String, Void, MqttInfoItem> {
    public ResultCallback<MqttInfoItem> listener;

    public MqttInfoFetchTask(ResultCallback<MqttInfoItem> listener) {
        this.listener = listener;
    }

    @Override
    public MqttInfoItem doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            TaxiApp app = (TaxiApp) TaxiApp.getAppContext();
            JSONObject json = new JSONObject();
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.app_id));
            json.put("phone", app.getPhone());
            json.put("username", app.getGroup());
            json.put("tokenFcm", app.getPushToken());

            httpClient.setUrl("https://mqtt.backend.example/ccMqtt/cgi.py36/get.do/userGetConnParam?json=" + json);
            httpClient.getDefault();
            // The body is parsed as JSON before the status is checked, so a non-JSON body throws
            // and is reported instead of being returned.
            JSONObject response = new JSONObject(httpClient.getResponseBody());
            int code = httpClient.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The parsed object is turned back into a string so Gson can map it.
                return new Gson().fromJson(response.toString(), MqttInfoItem.class);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        // Reached for any non-200 code or after any reported exception.
        return null;
    }

    @Override
    public void onPostExecute(MqttInfoItem mqttInfo) {
        super.onPostExecute(mqttInfo);

        // A null result is still delivered, so listeners must handle null.
        if (listener != null)
            listener.onResult(mqttInfo);
    }
}
