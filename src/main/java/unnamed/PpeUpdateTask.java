/*
 * Sends an update request in the background and reports the outcome on the main thread.
 * doInBackground builds a JSON request from six string params and the app's phone, wraps it in an
 * envelope and sends the envelope as a query parameter of a GET. It then reads retid from the
 * reply, and onPostExecute hands the result to the callback if one was given.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class PpeUpdateTask extends AsyncTask<String, Void, Boolean> {

    public ResultCallback<Boolean> callback;

    public TaxiApp app;

    public PpeUpdateTask(TaxiApp taxiApp, ResultCallback<Boolean> resultCallback) {
        this.app = taxiApp;
        this.callback = resultCallback;
    }

    public Boolean doInBackground(String... params) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        try {
            // The params must hold at least six strings in this order. With fewer, the array index
            // throws, and a null in any of the last four fails at replace; both end in the catch
            // below.
            String companyId = params[0];
            String ppeId = params[1];
            String costCenter = params[2];
            String memo = params[3];
            String memo2 = params[4];
            String pakMemo = params[5];
            JSONObject request = new JSONObject();
            request.put("ppe_comid", companyId);
            request.put("tel", this.app.getPhone());
            request.put("ppe_id", ppeId);
            // Separator characters are swapped for their full-width forms
            request.put("costctr", costCenter.replace("|", "｜").replace("\\", "＼").replace("/", "／"));
            request.put("memo", memo.replace("|", "｜").replace("\\", "＼").replace("/", "／"));
            request.put("memo2", memo2.replace("|", "｜").replace("\\", "＼").replace("/", "／"));
            request.put("pakmemo", pakMemo.replace("|", "｜").replace("\\", "＼").replace("/", "／"));
            JSONObject envelope = new JSONObject();
            envelope.put("mid", this.app.getPhone());
            envelope.put("target", "pay_sgw_b64");
            // The payload is the token name, a pipe and the request JSON, as in
            // ppe_upd_ppe2|{...}.
            envelope.put("payload", String.format("ppe_upd_ppe2|%s", new Object[]{request.toString()}));
            envelope.put("token", "ppe_upd_ppe2");
            Uri.Builder uriBuilder = Uri.parse("https://gateway.example/redir/get.do/redir").buildUpon();
            // The whole envelope travels as one json query parameter, which Uri.Builder
            // percent-encodes.
            uriBuilder.appendQueryParameter("json", envelope.toString());
            simpleHttpClient.setUrl(uriBuilder.toString());
            simpleHttpClient.getDefault();
            // The result is true only when retid reads as "1", and any other value gives false. A
            // missing retid or a non-JSON body throws instead.
            return Boolean.valueOf("1".equals(new JSONObject(simpleHttpClient.getResponseBody()).getString("retid")));
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        // Reached only after an exception has been reported, so failures give null rather than
        // false.
        return null;
    }

    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The result may be null after a failure, so the callback must handle null as well as true
        // and false.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
