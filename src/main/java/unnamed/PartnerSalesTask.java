package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.PartnerSalesItem;

import org.json.JSONObject;

/**
 * Loads the sale items that a partner offers to the user for buying discount value. The reply's
 * HTTP status is kept as the item's state code (200 with items, 400 with a message in "Title").
 * Yields null on failure.
 */
public class PartnerSalesTask extends AsyncTask<PartnerSalesTask.Request, Void, PartnerSalesItem> {
    public TaxiApp app;
    public ResultCallback<PartnerSalesItem> callback;

    public PartnerSalesTask(TaxiApp app, ResultCallback<PartnerSalesItem> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PartnerSalesItem doInBackground(Request... requests) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("User", app.getPhone());
            body.put("UserType", "customer-phone");
            body.put("PartnerId", requests[0].partnerId);
            client.setUrl("https://wallet-api.example/api/v1.1/sd-amount/sale-items");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return new PartnerSalesItem(client.getResponseCode(), new JSONObject(client.getResponseBody()), requests[0].partnerId);
        } catch (Exception e) {
            ErrorLogger.logWithDetails(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(PartnerSalesItem result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public class Request {
        public String partnerId;

        public Request(String partnerId) {
            this.partnerId = partnerId;
        }
    }
}
