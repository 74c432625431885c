package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Sends the offset chosen for a running work to the offset service. The callback gets true when
 * the server accepted it, false when it refused, and null on a network or parse failure.
 */
public class OffsetUpdateTask extends AsyncTask<OffsetUpdateTask.UpdateParams, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public OffsetUpdateTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(UpdateParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first request is used. An empty offset id clears the offset of the work.
            UpdateParams request = params[0];
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("workId", request.workId);
            json.put("offsetId", request.offsetId);
            json.put("offsetName", request.offsetName);

            client.setUrl("https://offset.example/api/passgener/v1/UpdateOffset");
            client.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject response = new JSONObject(client.getResponseBody());
            return client.getResponseCode() == 200 && "OK".equals(response.optString("status"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * A non-static inner class, so creating one needs an OffsetUpdateTask instance.
     */
    public class UpdateParams {
        public String workId;
        public String offsetId;
        public String offsetName;

        public UpdateParams(String workId, String offsetId, String offsetName) {
            this.workId = workId;
            this.offsetId = offsetId;
            this.offsetName = offsetName;
        }
    }
}
