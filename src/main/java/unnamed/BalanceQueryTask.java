/*
 * Queries the prepaid balance for the app's phone number on a background thread and delivers it to
 * a callback. doInBackground POSTs a JSON body with the phone as User and builds a PrePayBalanceP2
 * only when the reply's Status is "Ok". Any exception is logged with the URL and response body and
 * yields null, and onPostExecute forwards the result to the listener.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;

import org.json.JSONObject;

public class BalanceQueryTask extends AsyncTask<String, Void, PrePayBalanceP2> {
   public TaxiApp taxiApp;
   public ResultCallback<PrePayBalanceP2> listener;

   public BalanceQueryTask(TaxiApp app, ResultCallback<PrePayBalanceP2> listener) {
      this.taxiApp = app;
      this.listener = listener;
   }

   @Override
   public PrePayBalanceP2 doInBackground(String... params) {
      PrePayBalanceP2 result = null;
      SimpleHttpClient httpClient = new SimpleHttpClient();

      try {
         JSONObject body = new JSONObject();
         body.put("User", taxiApp.getPhone());
         body.put("UserType", "customer-phone");

         httpClient.setUrl("https://wallet-api.example/api/v1.1/sd-amount/balance");
         httpClient.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

         JSONObject json = new JSONObject(httpClient.getResponseBody());
         String status = json.optString("Status");
         // The comparison is case-sensitive, and optString gives an empty string when Status is
         // absent, so a missing field also leads to null.
         if (status.equals("Ok")) {
            result = new PrePayBalanceP2(json);
         }
      } catch (Exception e) {
         ErrorLogger.logWithDetails(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
      }

      return result;
   }

   @Override
   public void onPostExecute(PrePayBalanceP2 result) {
      super.onPostExecute(result);

      if (listener != null) {
         listener.onResult(result);
      }
   }
}
