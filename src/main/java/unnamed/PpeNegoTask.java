/*
 * Fetches ppe_nego_msg packets for the app's phone from a payment gateway on a background thread.
 * The request JSON is sent as the single form field "json". Each element of the response's
 * pkt_json array becomes a PpeNegoMsgBean, and the list, or null on failure, goes to the callback
 * on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PpeNegoTask extends AsyncTask<String, Void, ArrayList<PpeNegoMsgBean>> {
   public TaxiApp app;
   public ResultCallback<ArrayList<PpeNegoMsgBean>> callback;

   public PpeNegoTask(TaxiApp app, ResultCallback<ArrayList<PpeNegoMsgBean>> callback) {
      this.app = app;
      this.callback = callback;
   }

   @Override
   public ArrayList<PpeNegoMsgBean> doInBackground(String... params) {
      SimpleHttpClient client;
      JSONObject response;
      JSONArray packets;
      try {
         String value = params[0];
         JSONObject request = new JSONObject();
         request.put("mid", this.app.getPhone());
         request.put("target", "pay_sgw_b64");
         // Pipe-joined fields: phone P and value V give "ppe_nego_msg|P|V".
         request.put("payload", String.format("ppe_nego_msg|%s|%s", this.app.getPhone(), value));
         request.put("token", "ppe_nego_msg");
         HashMap<String, String> form = new HashMap<>(1);
         form.put("json", request.toString());
         client = new SimpleHttpClient();
         client.setUrl("https://payment-gateway.example/redir/get.do/redir");
         // No status code is checked; any body that parses and holds pkt_json is accepted.
         client.postForm(form);
         response = new JSONObject(client.getResponseBody());
         // getJSONArray throws when pkt_json is missing, which sends control to the outer catch,
         // so the task returns null.
         packets = response.getJSONArray("pkt_json");
         ArrayList<PpeNegoMsgBean> messages = new ArrayList<>(packets.length());

         for(int i = 0; i < packets.length(); ++i) {
            // A bad element is logged and skipped, so the result can be shorter than pkt_json, or
            // empty.
            try {
               messages.add(new PpeNegoMsgBean(packets.getJSONObject(i)));
            } catch (Exception e) {
               ErrorLogger.report(e);
            }
         }

         return messages;
      } catch (Exception e) {
         ErrorLogger.report(e);
         return null;
      }
   }

   @Override
   public void onPostExecute(ArrayList<PpeNegoMsgBean> messages) {
      super.onPostExecute(messages);
      // Copied into a local variable so the null check and the call use the same reference.
      ResultCallback<ArrayList<PpeNegoMsgBean>> callback = this.callback;
      if (callback != null) {
         callback.onResult(messages);
      }

   }
}
