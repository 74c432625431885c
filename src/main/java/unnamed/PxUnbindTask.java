/*
 * Posts the member's phone and the unbind token to the unbind endpoint on a background thread. The
 * callback gets one of three results on the main thread: true for a 200 reply with apiRet 1, false
 * for any other reply that did not throw, and null when an exception was logged.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Cancels the user's PxPay binding with the unbind token of the binding query. Yields whether the
 * service accepted, or null on failure.
 */
public class PxUnbindTask extends AsyncTask<PxUnbindTask.PxUnbindParam, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public PxUnbindTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(PxUnbindParam... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("memberId", app.getPhone());
            body.put("authUnbindToken", params[0].unbindToken);
            client.setUrl("https://binding.example/Binding/Unbind");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // && short-circuits, so a non-200 reply is not parsed and gives false. A 200 body that
            // is not JSON throws and ends as null.
            return client.getResponseCode() == 200 && new JSONObject(client.getResponseBody()).optInt("apiRet") == 1;
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * This is an inner, non-static class, so an instance needs an enclosing task, as in task.new
     * PxUnbindParam(token).
     */
    public class PxUnbindParam {
        public String unbindToken;

        public PxUnbindParam(String unbindToken) {
            this.unbindToken = unbindToken;
        }
    }
}
