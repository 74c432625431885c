/*
 * Sends, in the background, a delete request for one favourite to the place service, keyed by
 * member phone, app class, type and name. The reply is not read and the task always returns null,
 * so the caller learns nothing of the outcome.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.airporttaxi.R;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Removes one favourite place from the member's frequent addresses on the place service (the
 * counterpart of PlaceUploadTask2). Failures go to ErrorLogger and nothing is returned.
 */
public class FavoriteDeleteTask extends AsyncTask<FavoriteBean, Void, Void> {
    public TaxiApp app;

    public FavoriteDeleteTask(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(FavoriteBean... favorites) {
        FavoriteBean bean = favorites[0];
        try {
            // The same name-to-type rule as PlaceUploadTask2.
            String type = "self";
            // Only the two fixed names map to home and company, and any other name, such as a
            // custom label, keeps the type self. A null name throws here, and then nothing is
            // sent.
            switch (bean.getName()) {
                case "住家":
                    type = "home";
                    break;
                case "公司":
                    type = "company";
                    break;
            }

            JSONObject payload = new JSONObject();
            payload.put("memid", app.getPhone());
            payload.put("classId", app.getString(R.string.appTypeNew));
            payload.put("type", type);
            payload.put("name", bean.getName());

            JSONObject json = new JSONObject();
            json.put("sp_name", "placeGps_spDelFreqAddr");
            // The payload is put in as a string, so the server receives JSON nested inside a JSON
            // text field, which is then URL-encoded into the query.
            json.put("json", payload.toString());

            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl("https://ap.taxi-service.example:40068/placeGpsAPI/api/project/doact?json="
                    + URLEncoder.encode(json.toString(), "UTF-8"));
            client.getDefault();
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return null;
    }
}
