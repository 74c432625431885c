/*
 * Asks for a company's b2b prepaid balance off the main thread and delivers the parsed reply to
 * the callback on the main thread. The body carries the company under "Individual" and the app's
 * phone as "Operator" inside "Other". Any exception, including a missing parameter or an
 * unparsable body, is logged with the URL and the response and gives null.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;

import org.json.JSONObject;

/**
 * Queries the prepaid (b2b) balance of an e-signing company for the user. Yields null on failure.
 */
public class ESigningBalanceTask extends AsyncTask<ESigningBalanceTask.ESigningParams, Void, PrePayBalanceP2> {
    public TaxiApp app;
    public ResultCallback<PrePayBalanceP2> callback;

    public ESigningBalanceTask(TaxiApp app, ResultCallback<PrePayBalanceP2> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PrePayBalanceP2 doInBackground(ESigningParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // The company is the account holder; the user is recorded as the operator.
            JSONObject company = new JSONObject();
            // Only the first ESigningParams is read; an execute() without one throws inside the
            // try and yields null.
            company.put("User", params[0].companyId);
            company.put("UserType", "ppe-comid");
            JSONObject operator = new JSONObject();
            operator.put("Phone", app.getPhone());
            JSONObject other = new JSONObject();
            other.put("Operator", operator);
            JSONObject body = new JSONObject();
            body.put("Individual", company);
            body.put("Other", other);
            client.setUrl("https://e-wallet.cab-service.example/api/v1.1/b2b-amount/balance");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The reply is wrapped without a status check, so a server-side refusal still arrives
            // as a non-null PrePayBalanceP2.
            return new PrePayBalanceP2(new JSONObject(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.logWithDetails(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(PrePayBalanceP2 result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * ESigningParams is an inner, non-static class, created as task.new ESigningParams(companyId).
     */
    public class ESigningParams {
        public String companyId;

        public ESigningParams(String companyId) {
            this.companyId = companyId;
        }
    }
}
