/*
 * Queries the fare-code search with the task id and keyword of the first Query passed to execute.
 * Each entry of the response's data array becomes a SigningFareCode. The request runs on the
 * background thread. onPostExecute hands the list, or null after any exception, to the callback on
 * the main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.bean.SigningFareCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the fare (project) codes of a signing task by keyword; an empty keyword lists them all.
 * Yields null on failure.
 */
public class SearchTask extends AsyncTask<SearchTask.Query, Void, ArrayList<SigningFareCode>> {
    public ResultCallback<ArrayList<SigningFareCode>> callback;

    public SearchTask(ResultCallback<ArrayList<SigningFareCode>> callback) {
        this.callback = callback;
    }

    @Override
    public ArrayList<SigningFareCode> doInBackground(Query... queries) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            Query query = queries[0];
            // appendQueryParameter percent-encodes each value, so a keyword with spaces or
            // non-ASCII characters reaches the server unchanged.
            Uri uri = Uri.parse("https://esigning.service.example/api/v1/farecode/search").buildUpon()
                    .appendQueryParameter("TaskId", query.taskId)
                    .appendQueryParameter("Keyword", query.keyword)
                    .build();
            client.setUrl(uri.toString());
            client.getDefault();
            // A body without a data array throws and is reported, giving null. An empty data array
            // gives an empty list, so callers can tell "no matches" from a failed request.
            JSONArray data = new JSONObject(client.getResponseBody()).getJSONArray("data");
            ArrayList<SigningFareCode> codes = new ArrayList<>(data.length());
            for (int i = 0; i < data.length(); i++) {
                codes.add(new SigningFareCode(data.getJSONObject(i)));
            }
            return codes;
        } catch (Exception e) {
            // Reporting reads the client's URL and body, so a failure after the request still
            // carries what the server answered.
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<SigningFareCode> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class Query {
        public String taskId;
        public String keyword;

        public Query(String taskId, String keyword) {
            this.taskId = taskId;
            this.keyword = keyword;
        }
    }
}
