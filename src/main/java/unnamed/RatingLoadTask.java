/*
 * Sends a GET with the app type, the phone and the trip's work id on a background thread. The
 * CommentList array of a 200 reply becomes a list of RatingRecord objects, handed to the callback
 * on the main thread. Null means a non-200 status or an exception. An empty list means the reply
 * carried no comments.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the customer-service record (comments and replies) of a trip; null when there is no
 * usable reply.
 */
public class RatingLoadTask extends AsyncTask<RatingLoadTask.Params, Void, ArrayList<RatingRecord>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<RatingRecord>> callback;

    public RatingLoadTask(TaxiApp app, ResultCallback<ArrayList<RatingRecord>> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * This is an inner, non-static class, so callers create it from a task instance, as in
     * task.new Params(...).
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
    public ArrayList<RatingRecord> doInBackground(Params... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Params p = params[0];
            Uri.Builder builder = Uri.parse("https://service.example/api/v1/customerservice/getcomment").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            builder.appendQueryParameter("WorkId", p.workId);

            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            if (httpClient.getResponseCode() == 200) {
                // optJSONArray returns null when CommentList is missing or not an array. Such a
                // reply therefore gives an empty list, not an error.
                JSONArray list = new JSONObject(httpClient.getResponseBody()).optJSONArray("CommentList");
                ArrayList<RatingRecord> records = new ArrayList<>();
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        // getJSONObject throws if an entry is not an object. The catch then logs
                        // it and null is returned, so the records read before it are lost.
                        records.add(new RatingRecord(list.getJSONObject(i)));
                    }
                }
                return records;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<RatingRecord> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
