package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Updates the signing texts (department, fare code, reason, comment) of a ride that was already
 * paid by signing. The params are work id, pay id and the four texts (department, fare code, reason,
 * comment). Yields true when the gateway accepts, null on failure.
 */
public class WorkUpdateTask extends AsyncTask<String, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public WorkUpdateTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject request = new JSONObject();
            request.put("work_id", params[0]);
            request.put("pay_id", params[1]);
            request.put("tel", app.getPhone());
            // Bars and slashes are sent full-width, as the gateway splits its payload on them.
            // The gateway's names, as PpeUpdateTask sends them: costctr the department, pakmemo the
            // fare code, memo2 the reason, memo the comment.
            request.put("costctr", toFullWidth(params[2]));
            request.put("pakmemo", toFullWidth(params[3]));
            request.put("memo2", toFullWidth(params[4]));
            request.put("memo", toFullWidth(params[5]));
            JSONObject envelope = new JSONObject();
            envelope.put("mid", app.getPhone());
            envelope.put("target", "pay_sgw_b64");
            envelope.put("payload", "ppe_upd_work|" + request);
            envelope.put("token", "ppe_upd_work");
            Uri.Builder uri = Uri.parse("https://gateway.example/redir/get.do/redir").buildUpon();
            uri.appendQueryParameter("json", envelope.toString());
            client.setUrl(uri.toString());
            client.getDefault();
            return "1".equals(new JSONObject(client.getResponseBody()).getString("retid"));
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static String toFullWidth(String text) {
        return text.replace("|", "｜").replace("\\", "＼").replace("/", "／");
    }
}
