/*
 * Fetches a chat answer for one work id over HTTP in the background and hands it to a callback on
 * the UI thread. doInBackground builds a JSON request from the work id, the sender's client id and
 * a client id formed from the user's phone, and sends it as a URL query. It returns the response
 * re-serialized; any failure is logged and yields null. onPostExecute always wraps the result,
 * null included, in a ChatAnswer carrying the work id.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取ANSWER的task
 */
public class ChatAnswerFetchTask extends AsyncTask<String, Void, String> {

    public String workId, fromClientId;
    public ResultCallback<ChatAnswer> callback;

    public ChatAnswerFetchTask(String workId, String fromClientId, ResultCallback callback) {
        this.workId = workId;
        this.fromClientId = fromClientId;
        this.callback = callback;
    }

    public final JSONObject buildRequestJson() throws JSONException {
        String clientId = "user." + TaxiApp.getInstance().getAppStrings().getPhone();

        JSONObject json = new JSONObject();
        json.put("work_id", workId);
        json.put("client_id", clientId);
        json.put("from_client_id", fromClientId);

        return json;
    }

    @Override
    public String doInBackground(String... strings) {

        SimpleHttpClient client = new SimpleHttpClient();
        try {
            client.setUrl("https://mqtt.taxi-service.example/ccMqtt/cgi.py36/get.do/widChatAnswer?json=" + buildRequestJson().toString());
            client.getDefault();

            // Parsing checks that the body is a JSON object, so a non-JSON body ends up as null.
            JSONObject res = new JSONObject(client.getResponseBody());
            return res.toString();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return null;
    }

    @Override
    public void onPostExecute(String res) {
        super.onPostExecute(res);

        ChatAnswer chatAnswer = new ChatAnswer();
        chatAnswer.setBody(res);
        chatAnswer.setWorkId(workId);
        callback.onResult(chatAnswer);
    }

}
