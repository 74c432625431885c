package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Sends a customer-service comment about a trip (a complaint, a lost item, advice or a follow-up
 * to a rating). The result is true when the server accepted it.
 */
public class CommentSubmitTask extends AsyncTask<CommentSubmitTask.Params, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public CommentSubmitTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * userInfo is the member's name and phone joined by a backspace character; typeId and recallId
     * are the question type and how the member wants to be answered.
     */
    public class Params {
        public String userInfo;
        public String comment;
        public String workId;
        public String typeId;
        public String recallId;

        public Params(String userInfo, String comment, String workId, String typeId, String recallId) {
            this.userInfo = userInfo;
            this.comment = comment;
            this.workId = workId;
            this.typeId = typeId;
            this.recallId = recallId;
        }
    }

    @Override
    public Boolean doInBackground(Params... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Params p = params[0];
            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("UserInfo", p.userInfo);
            json.put("Comment", p.comment);
            json.put("WorkId", p.workId);
            json.put("TypeId", p.typeId);
            json.put("RecallId", p.recallId);

            httpClient.setUrl("https://service.example/api/v1/customerservice/setcomment");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject res = new JSONObject(httpClient.getResponseBody());
            return httpClient.getResponseCode() == 200 && "OK".equals(res.optString("Status"));
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
