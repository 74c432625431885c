package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.airporttaxi.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the member's frequent addresses of one type ("home", "company" or "self") from the
 * place service that PlaceUploadTask2 uploads them to. Delivers null on failure.
 * The code names only the upload procedure (placeGps_spUpdFreqAddr); the read procedure name
 * below follows it.
 */
public class FavoriteFetchTask extends AsyncTask<String, Void, ArrayList<FavoriteBean>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<FavoriteBean>> callback;

    public FavoriteFetchTask(TaxiApp app, ResultCallback<ArrayList<FavoriteBean>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<FavoriteBean> doInBackground(String... types) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("memid", app.getPhone());
            payload.put("classId", app.getString(R.string.appTypeNew));
            payload.put("type", types[0]);
            JSONObject json = new JSONObject();
            json.put("sp_name", "placeGps_spGetFreqAddr");
            json.put("json", payload.toString());
            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl("https://ap.taxi-service.example:40068/placeGpsAPI/api/project/doact?json="
                    + URLEncoder.encode(json.toString(), "UTF-8"));
            client.getDefault();
            if (client.getResponseCode() != 200) {
                return null;
            }
            return FavoriteBean.fromJsonArray(new JSONArray(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<FavoriteBean> favorites) {
        if (callback != null) {
            callback.onResult(favorites);
        }
    }
}
