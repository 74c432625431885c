package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.History;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the member's rides from the server after login and adds the ones the phone does not have
 * yet to the local history (HistoryDao). Rides already stored are left as they are.
 */
public class HistoryLoader extends AsyncTask<Void, Void, Void> {
    public TaxiApp app;

    public HistoryLoader(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            JSONObject response = GatewayListLoader.call(app, "sp_his_get_history_s", new JSONObject());
            if (response == null) {
                return null;
            }
            JSONArray res = response.getJSONArray("res");
            HistoryDao dao = new HistoryDao(app);
            dao.open();
            try {
                for (int i = 0; i < res.length(); i++) {
                    JSONObject ride = res.getJSONObject(i);
                    String workId = ride.getString("wid");
                    if (dao.getByWorkId(workId) == null) {
                        dao.insert(new History(workId, ride.optString("date"), ride.optString("sadd"),
                                ride.optString("radd"), ride.optString("drv_name"), false));
                    }
                }
            } finally {
                dao.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }
}
