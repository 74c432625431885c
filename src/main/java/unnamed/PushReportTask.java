/*
 * Reports a push message's status on a background thread. doInBackground posts the user's phone,
 * an app type string, the push serial and the push status as form fields. Any exception is logged
 * and swallowed, and the method returns null in every case.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

public class PushReportTask extends AsyncTask<String, Void, String> {
    public TaxiApp taxiApp;
    public ResultCallback<String> callback;

    public PushReportTask(TaxiApp taxiApp, ResultCallback<String> callback) {
        super();
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... strings) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // Expects at least two arguments, the serial and then the status. A null serial is
            // sent as an empty string, while the status is put as given.
            String pushSN = strings[0];
            String pushStatus = strings[1];
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("memid", taxiApp.getPhone());
            pairs.put("classId", taxiApp.getString(R.string.appTypeNew));
            pairs.put("pushSn", pushSN != null ? pushSN : "");
            pairs.put("pushStatus", pushStatus);

            httpClient.setUrl("https://custapp.taxi-fleet.example/ReferDef/pushReport.ashx");
            httpClient.postFormDefault(pairs);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return null;
    }
}
