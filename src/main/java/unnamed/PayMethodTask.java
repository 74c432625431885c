/*
 * Posts the account and password as JSON to the payment-type query and turns each entry of the
 * reply's paymentTypeList into a CallCaseOption of its text and value. The list, or null, goes to
 * the callback on the main thread through onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the payment types a call-case account may use for an order. The callback gets null on a
 * failure.
 */
public class PayMethodTask extends AsyncTask<Void, Void, ArrayList<CallCaseOption>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<CallCaseOption>> callback;
    public String account;
    public String password;

    public PayMethodTask(TaxiApp app, ResultCallback<ArrayList<CallCaseOption>> callback, String account, String password) {
        this.app = app;
        this.callback = callback;
        this.account = account;
        this.password = password;
    }

    @Override
    public ArrayList<CallCaseOption> doInBackground(Void... voids) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject request = new JSONObject();
            request.put("accountID", account);
            request.put("accountPassWord", password);
            client.setUrl("https://billimage.payhost.example/api/v1/customerservice/querypaymenttype");
            client.post(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status check, so a non-JSON body throws into the catch
            // and yields null, just as a non-200 code does.
            JSONObject response = new JSONObject(client.getResponseBody());
            if (client.getResponseCode() != 200) {
                return null;
            }
            JSONArray list = response.getJSONArray("paymentTypeList");
            // The list is sized to the array, so an empty paymentTypeList gives an empty list, not
            // null.
            ArrayList<CallCaseOption> types = new ArrayList<>(list.length());
            for (int i = 0; i < list.length(); i++) {
                JSONObject type = list.getJSONObject(i);
                // A missing text or value key throws, so one bad entry makes the whole result null
                // rather than a shorter list.
                types.add(new CallCaseOption(type.getString("text"), type.getString("value")));
            }
            return types;
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<CallCaseOption> types) {
        // With no callback the loaded list is simply dropped.
        if (callback != null) {
            callback.onResult(types);
        }
    }
}
