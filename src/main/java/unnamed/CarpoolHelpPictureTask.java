/*
 * Fetches a list of tutorial pictures for an app id off the main thread. doInBackground builds a
 * GET URL and parses the JSON body's "data" array into TutorialGallery items. onPostExecute then
 * hands the list, or null after any failure, to the optional callback on the main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.TutorialGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarpoolHelpPictureTask extends AsyncTask<CarpoolHelpPictureTask.AppIdParams,Void, ArrayList<TutorialGallery>> {

    public TaxiApp app;
    public ResultCallback<ArrayList<TutorialGallery>> callback;

    public CarpoolHelpPictureTask(TaxiApp app, ResultCallback<ArrayList<TutorialGallery>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<TutorialGallery> doInBackground(AppIdParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first parameter is read; calling execute with none throws here, and the
            // task ends with null.
            AppIdParams param = params[0];
            Uri uri = Uri.parse("https://service.example/api/v1/getcarpoolhelppicture").buildUpon()
                    .appendQueryParameter("AppId", param.appId)
                    .build();
            client.setUrl(uri.toString());
            client.getDefault();
            JSONObject body = new JSONObject(client.getResponseBody());
            JSONArray array = body.getJSONArray("data");
            ArrayList<TutorialGallery> list = new ArrayList<>();
            if(array != null){
                for (int i = 0; i < array.length(); i++) {
                    // Each item gets its position in the array, starting at 0.
                    list.add(new TutorialGallery(array.getJSONObject(i),i));
                }
            }
            return list;

        } catch (Exception e) {
            // The URL and raw response are logged with the error to show which request failed.
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }

        return null;
    }

    @Override
    public void onPostExecute(ArrayList<TutorialGallery> pictures) {
        super.onPostExecute(pictures);
        if(callback != null){
            callback.onResult(pictures);
        }
    }


    /**
     * Non-static inner class, so it must be built from a task instance, as task.new
     * AppIdParams(id).
     */
    public class AppIdParams{
        public String appId;

        public AppIdParams(String appId) {
            this.appId = appId;
        }
    }

}
