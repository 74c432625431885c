/*
 * Runs in the background and posts the member's phone, uuid, source and OS type to the server. For
 * each work id in an OK response's "wid_list" that the work cache lacks, it creates a Work, caches
 * it and saves it through a WorkTracker. On the main thread the callback then learns whether any
 * work was added; a non-OK status or an already-known list gives false.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the member's open works from the server ("widListGet") and adds the ones the app does not
 * know yet to the work cache and the WorkTracker; their state comes with the next state poll. The
 * result tells whether a work was added (false also when the request fails).
 */
public class WorkListLoadTask extends AsyncTask<Void, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public WorkListLoadTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        boolean modified = false;
        try {
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("uuid", app.getUuid());
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");

            // The form carries one field, "json", that holds the whole request as a string.
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            httpClient.setUrl("https://ccwid.dispatch.example/ccapp/cgi/get.do/widListGet");
            httpClient.postForm(form);

            JSONObject response = new JSONObject(httpClient.getResponseBody());
            if ("OK".equals(response.optString("status"))) {
                JSONArray list = response.optJSONArray("wid_list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // An entry without a work id becomes "" and is skipped, and a cached id is
                    // never replaced, so its known state is kept.
                    String workId = list.getJSONObject(i).optString("work_id", "");
                    if (workId.length() > 0 && !app.getWorkCache().containsKey(workId)) {
                        Work work = new Work(workId);
                        app.getWorkCache().put(workId, work);
                        WorkTracker tracker = new WorkTracker(app);
                        tracker.open();
                        tracker.save(work);
                        tracker.close();
                        modified = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, network or JSON, is logged with the URL and body. Modified keeps its
            // value, so works added before the error still yield true.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return modified;
    }

    @Override
    public void onPostExecute(Boolean modified) {
        super.onPostExecute(modified);
        if (callback != null) {
            callback.onResult(modified);
        }
    }
}
