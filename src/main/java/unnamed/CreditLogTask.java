package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the credit log in the background and hands the parsed entries, or null on any failure,
 * to the callback.
 */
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

            JSONObject json0 = new JSONObject();
            // The request body is one JSON object sent URL-encoded as the single "json" query
            // parameter.
            json0.put("group", app.getAppStringsMain());
            json0.put("phone", app.getAppSecondLabel());
            json0.put("uuid", app.getUuid());
            json0.put("handle", app.getHandle());
            json0.put("source", app.getString(R.string.appTypeNew));

            Uri.Builder b = Uri.parse("https://paygw.dispatch.example/paygw.20141020/act.do/credit_log").buildUpon();
            b.appendQueryParameter("json", json0.toString());
            httpClient.setUrl(b.toString());
            httpClient.getDefault();

            JSONObject json1 = new JSONObject(httpClient.getResponseBody());
            // Status is stored before the checks below, so it is recorded even when the log is
            // unavailable or parsing fails.
            app.getAppStrings().setCreditStatus(json1.optString("status", ""));

            // Only status "OK" together with available "1" yields a list; a missing key throws and
            // ends with null.
            if ("OK".equals(json1.getString("status")) && "1".equals(json1.getString("available"))) {
                JSONArray arr1 = json1.getJSONArray("pkt_o");
                int size = arr1.length();
                ArrayList<PayRecord> list = new ArrayList<>(size);

                for (int i = 0; i < size; i++) {
                    try {
                        // A malformed entry is logged and skipped, so the list can be shorter than
                        // the array.
                        list.add(new PayRecord(arr1.getJSONArray(i)));
                    } catch (Exception e) {
                        ErrorLogger.logWithContext(e, "init", String.format(Locale.TAIWAN, "index: %d\n%s", i, arr1.toString()));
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

        // Callback may be null; the result is then dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
