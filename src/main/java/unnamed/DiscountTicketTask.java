/*
 * Posts one ticket-balance request for the logged-in phone off the main thread and delivers the
 * result to the callback on the main thread. Unlike the plain balance query, a reply that parses
 * but fails its status check is turned into null as well. The callback therefore cannot tell a
 * rejected ticket from a network or parse failure.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;

import org.json.JSONObject;

/**
 * Queries the remaining value of one discount ticket. Yields null when the request fails or the
 * server does not answer "Ok".
 */
public class DiscountTicketTask extends AsyncTask<DiscountTicketTask.HoursRequest, Void, PrePayBalanceP2> {
    public TaxiApp app;
    public ResultCallback<PrePayBalanceP2> callback;

    public DiscountTicketTask(TaxiApp app, ResultCallback<PrePayBalanceP2> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PrePayBalanceP2 doInBackground(HoursRequest... requests) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject user = new JSONObject();
            user.put("User", app.getPhone());
            user.put("UserType", "customer-phone");
            JSONObject body = new JSONObject();
            body.put("Individual", user);
            // Only the first request is read; an execute() with no request raises an index
            // exception inside the try, which is logged and yields null.
            body.put("TicketId", requests[0].ticketId);
            client.setUrl("https://wallet-api.example/api/v1.1/d-ticket/balance");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            PrePayBalanceP2 balance = new PrePayBalanceP2(new JSONObject(client.getResponseBody()));
            // Whatever PrePayBalanceP2.isSuccess decides, a false answer reaches the callback as
            // null, the same as an exception.
            return balance.isSuccess() ? balance : null;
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
     * HoursRequest is an inner, non-static class, so it must be created from a task instance, as
     * task.new HoursRequest(id).
     */
    public class HoursRequest {
        public String ticketId;

        public HoursRequest(String ticketId) {
            this.ticketId = ticketId;
        }
    }
}
