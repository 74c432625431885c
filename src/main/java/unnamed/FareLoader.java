/*
 * Fetches the on-car prompt list in the background and caches it. doInBackground posts a JSON
 * request carrying the member phone and the last saved prompt version. When the reply's retid is
 * "1", it replaces app.tracker.promptsOnCar and every stored prompt row with the returned list,
 * then saves the reply's version. Any exception ends the task silently, and it always returns
 * null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.ws.GetPromptOnCar;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class FareLoader extends AsyncTask<Void, Void, Void> {
   public TaxiApp app;

   public FareLoader(TaxiApp app) {
      this.app = app;
   }

   @Override
   public Void doInBackground(Void... params) {
      JSONStringer json = new JSONStringer();

      try {
         // The version comes from the "PickTeam" preferences with "" as default, so the first
         // request sends an empty version.
         json.object()
            .key("target")
            .value("pay_sgw")
            .key("token")
            .value("sp_app_get_param_set1_s")
            .key("spname")
            .value("sp_app_get_param_set1_s")
            .key("timestamp")
            .value(TaxiUtils.getCurrentTimestamp())
            .key("memid")
            .value(this.app.getPhone())
            .key("version")
            .value(this.app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("on_car_prompt_version", ""))
            .endObject();
         // The whole JSON request travels URL-encoded as UTF-8 in the query string of the first
         // API URL.
         String url = TaxiApp.apiUrls[0] + "/redir?json=" + URLEncoder.encode(json.toString(), "UTF-8");
         HttpPostRequest req = new HttpPostRequest(this.app, url, null);
         // 30000 ms, i.e. a 30 second timeout.
         req.setTimeout(30000);
         String result = req.execute();
         JSONObject resultObj = new JSONObject(result);
         // Read before the retid check, so a reply without "version" throws here and nothing is
         // changed.
         String version = resultObj.getString("version");
         if ("1".equals(resultObj.getString("retid"))) {
            JSONArray onCarPrompts = resultObj.getJSONArray("res");
            this.app.tracker.promptsOnCar = new GetPromptOnCar[onCarPrompts.length()];

            PayCardStore store = new PayCardStore(this.app);
            store.open();
            int i;
            // Old rows are deleted before inserting, so the table holds only the latest list.
            store.deleteAllPrompts();

            for(i = 0; i < onCarPrompts.length(); ++i) {
               this.app.tracker.promptsOnCar[i] = new GetPromptOnCar(onCarPrompts.getJSONObject(i));
               int len = this.app.tracker.promptsOnCar[i].paymethod.split(",").length;
               if (len <= 1) {
                  store.insertPrompt(this.app.tracker.promptsOnCar[i]);
               } else {
                  // One stored row per payment method
                  String[] payMethods = this.app.tracker.promptsOnCar[i].paymethod.split(",");

                  for(int j = 0; j < payMethods.length; ++j) {
                     // Each split value overwrites paymethod before its insert; for "a,b" two rows
                     // are stored and the in-memory prompt keeps "b".
                     this.app.tracker.promptsOnCar[i].paymethod = payMethods[j];
                     store.insertPrompt(this.app.tracker.promptsOnCar[i]);
                  }
               }
            }

            store.close();
            // Saved only after every insert succeeds, so a failure mid-list leaves the previous
            // version in preferences.
            this.app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("on_car_prompt_version", version).apply();
         }
      } catch (Exception e) {
      }

      return null;
   }
}
