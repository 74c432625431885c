/*
 * Cancels an appointment over HTTP on a background thread. doInBackground posts {pin, pid} as JSON
 * and wraps a 200 response in CancelResult. onPostExecute hands that result, or null on any other
 * status or on any exception, to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

public class CancelAppointmentTask extends AsyncTask<String, Void, CancelAppointmentTask.CancelResult> {
   public TaxiApp app;
   public ResultCallback<CancelAppointmentTask.CancelResult> callback;

   public CancelAppointmentTask(TaxiApp app, ResultCallback<CancelAppointmentTask.CancelResult> callback) {
      this.app = app;
      this.callback = callback;
   }

   @Override
   public CancelAppointmentTask.CancelResult doInBackground(String... params) {
      SimpleHttpClient client = new SimpleHttpClient();

      try {
         JSONObject request = new JSONObject();
         request.put("pin", params[0]);
         // pid comes from a string resource rather than from the caller's params.
         request.put("pid", this.app.getString(R.string.appTypeNew));
         client.setUrl("https://booking.example/api/appointment/cancel");
         client.post(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
         // The body is parsed before the status check, so a non-JSON body throws and is logged
         // with the URL and body even on a 200.
         JSONObject response = new JSONObject(client.getResponseBody());
         if (client.getResponseCode() == 200) {
            return new CancelAppointmentTask.CancelResult(response);
         }
      } catch (Exception e) {
         ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
      }

      // Reached for any non-200 status and after any logged exception, so the callback must accept
      // null.
      return null;
   }

   @Override
   public void onPostExecute(CancelAppointmentTask.CancelResult result) {
      super.onPostExecute(result);
      if (callback != null) {
         callback.onResult(result);
      }

   }

   public class CancelResult {
      public String status;
      public String statusMessage;

      public CancelResult(JSONObject json) {
         // optString yields an empty string rather than null when a key is missing.
         this.status = json.optString("status");
         this.statusMessage = json.optString("statusMessage");
      }

      public String getStatus() {
         return this.status;
      }
   }
}
