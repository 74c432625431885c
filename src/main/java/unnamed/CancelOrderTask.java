package unnamed;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Cancels one booking by type and id. The callback gets "OK" when the order was cancelled, the
 * server's message when it refused, and null on any other failure.
 */
public class CancelOrderTask extends AsyncTask<CancelOrderTask.Params, Void, String> {
    public ResultCallback<String> callback;

    public CancelOrderTask(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public String doInBackground(Params... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject postData = new JSONObject();
            postData.put("BookingId", params[0].id);
            postData.put("BookingType", params[0].type);
            httpClient.setUrl("https://booking-api.example/api/v8.0/cancelorder");
            httpClient.post(postData.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            String body = httpClient.getResponseBody();
            JSONObject result = body != null && body.length() > 0 ? new JSONObject(body) : new JSONObject();
            // A "Msg" key means the server refused the cancel; its text is shown to the user.
            if (result.has("Msg")) {
                return result.optString("Msg");
            }
            if (httpClient.getResponseCode() == 200) {
                return "OK";
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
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

    public class Params {
        public String type;
        public int id;

        public Params(String type, int id) {
            this.type = type;
            this.id = id;
        }
    }
}
