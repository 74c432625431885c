/*
 * Fetches a charge amount on a background thread and delivers it to a callback. doInBackground
 * joins the phone, start, end and count into a pipe-separated payload, sends it as the json query
 * parameter of a GET, and reads the pipe-separated res field of the reply.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class PriceTask extends AsyncTask<String, Void, String> {
	public TaxiApp app;
	public ResultCallback<String> callback;

	public PriceTask(TaxiApp app, ResultCallback<String> callback) {
		this.app = app;
		this.callback = callback;
	}

	@Override
	public String doInBackground(String... params) {
		SimpleHttpClient http = new SimpleHttpClient();
		try {
			final String start = params[0], end = params[1], count = params[2];
			JSONObject json = new JSONObject();
				json.put("mid", app.getPhone());
				json.put("target", "pay_sgw");
				json.put("payload", "YOUR_SGW_USER|sp_mid_get_charge_s|" + app.getPhone() + "|" + start + "|" + end + "|1|" + count);
				json.put("token", "YOUR_SGW_TOKEN");
			Uri.Builder uriBuilder = Uri.parse("https://wccws.payments.example/redir/get.do/redir").buildUpon();
				uriBuilder.appendQueryParameter("json", json.toString());
			http.setUrl(uriBuilder.toString());
			http.getDefault();
			JSONObject result = new JSONObject(http.getResponseBody());
			// The pipe is escaped because split takes a regex. If fields[3] is 0 the result is
			// null, otherwise fields[6]; a reply with too few fields throws and is logged.
			String[] fields = result.getString("res").split("\\|");
			return !"0".equals(fields[3]) ? fields[6] : null;
		} catch (Exception e) {
			ErrorLogger.report(e);
		}
		return null;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		if (callback != null) {
			try {
				callback.onResult(result);
			} catch (Exception e) {
				// If the callback throws while handling a result, it is called again with null.
				callback.onResult(null);
			}
		}
	}
}
