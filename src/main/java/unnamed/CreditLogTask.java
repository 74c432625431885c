/*
 * Fetches the user's credit log in the background and delivers it on the main thread.
 * doInBackground sends the app's identity fields as one JSON query parameter and records the reply
 * status in the app strings. When the reply is OK and available, it turns each pkt_o entry into a
 * PayRecord. onPostExecute hands that list, or null on any failure, to the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditLogTask extends AsyncTask<Void, Void, ArrayList<PayRecord>> {
    public TaxiApp app;

    public ResultCallback<ArrayList<PayRecord>> callback;

    public CreditLogTask(TaxiApp app, ResultCallback<ArrayList<PayRecord>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<PayRecord> doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {

            JSONObject request = new JSONObject();
            request.put("group", app.getGroup());
            request.put("phone", app.getPhone());
            request.put("uuid", app.getUuid());
            request.put("handle", app.getPushToken());
            request.put("source", app.getString(R.string.appTypeNew));

            Uri.Builder uriBuilder = Uri.parse("https://paygw.dispatch.example/paygw.20141020/act.do/credit_log").buildUpon();
            uriBuilder.appendQueryParameter("json", request.toString());
            httpClient.setUrl(uriBuilder.toString());
            httpClient.getDefault();

            JSONObject response = new JSONObject(httpClient.getResponseBody());
            // The status is stored before the checks below, so a non-OK reply still updates the
            // saved status, and a missing status is saved as "".
            app.getAppStrings().setCreditStatus(response.optString("status", ""));

            // getString throws when status or available is missing, and that exception is caught
            // below, giving null. A reply with status OK and available "0" also yields null.
            if ("OK".equals(response.getString("status")) && "1".equals(response.getString("available"))) {
                JSONArray records = response.getJSONArray("pkt_o");
                int size = records.length();
                ArrayList<PayRecord> list = new ArrayList<>(size);

                for (int i = 0; i < size; i++) {
                    // A malformed record is logged with its index and the whole array, then
                    // skipped. Three records with one bad entry give a list of two.
                    try {
                        list.add(new PayRecord(records.getJSONArray(i)));
                    } catch (Exception e) {
                        ErrorLogger.logWithContext(e, "init", String.format(Locale.TAIWAN, "index: %d\n%s", i, records.toString()));
                    }
                }

                return list;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return null;
    }

    @Override
    public void onPostExecute(ArrayList<PayRecord> result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
