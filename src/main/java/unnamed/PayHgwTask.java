/*
 * Sends a pay_hgw request for one work id on a background thread and hands the result to a
 * callback on the main thread. doInBackground builds a JSON body, posts it as the single form
 * field json, and returns the status string only for an HTTP 200 reply whose status is OK. Any
 * other outcome yields null.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.util.HashMap;

import org.json.JSONObject;

public class PayHgwTask extends AsyncTask<String, Void, String> {
	public ResultCallback<String> callback;
	public TaxiApp app;
	
	public PayHgwTask(TaxiApp app, ResultCallback<String> callback) {
		this.app = app;
		this.callback = callback;
	}

	@Override
	public String doInBackground(String... params) {
		try {
			// params[0] is the work id and is sent as both work_id and qrid. A missing argument
			// throws, is reported, and gives null.
			final String workID = params[0];
			JSONObject jsonPay = new JSONObject();
				jsonPay.put("target", "pay_hgw");
				jsonPay.put("token", "YOUR_HGW_TOKEN");
				jsonPay.put("evtid", "2");
				jsonPay.put("work_id", workID);
				jsonPay.put("qrid", workID);
				jsonPay.put("encode", "3");
				jsonPay.put("memid", app.getPhone());
			HashMap<String, String> form = new HashMap<>(1);
				form.put("json", jsonPay.toString());
			SimpleHttpClient http = new SimpleHttpClient();
				http.setUrl("https://paygw.payments.example/redir/get.do/tohgw");
				http.postForm(form);
			if (http.getResponseCode() == 200) {
				JSONObject result = new JSONObject(http.getResponseBody());
				if (result.optString("status").equals("OK"))
					return result.optString("status");
			}
			return null;
		} catch (Exception e) {
			ErrorLogger.report(e);
		}
		return null;
	}
	
	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		if (callback != null) callback.onResult(result);
	}
}
