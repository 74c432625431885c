/*
 * Fetches a phone number's order states on a background thread and hands them to a callback on the
 * main thread. doInBackground builds a URL with APP and Phone query parameters and sends the
 * request. It parses the JSON reply and turns the UndoneOrder and ExpiredOrder arrays into lists
 * of BookingState. onPostExecute passes the result, which may be null, to the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStateTask extends AsyncTask<OrderStateTask.QueryParams, Void, ArrayList<ArrayList<BookingState>>> {

    public TaxiApp taxiApp;
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    public ResultCallback<ArrayList<ArrayList<BookingState>>> callback;

    public OrderStateTask(TaxiApp taxiApp, ResultCallback<ArrayList<ArrayList<BookingState>>> callback) {
        super();
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public ArrayList<ArrayList<BookingState>> doInBackground(QueryParams... queryParams) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try{
            OrderStateTask.QueryParams query = queryParams[0];
            Uri uri = Uri.parse("https://booking-api.taxi-fleet.example/api/v8.0/orderstate");
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("APP", OrderStateTask.QueryParams.getApp(query));
            builder.appendQueryParameter("Phone", OrderStateTask.QueryParams.getPhone(query));
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();

            // An empty body gives null rather than an empty list, so callers cannot tell it apart
            // from a failure.
            if (httpClient.getResponseBody() != null && !httpClient.getResponseBody().isEmpty()) {
                JSONObject resultData = new JSONObject(httpClient.getResponseBody());

                JSONArray undoneOrderStates = resultData.optJSONArray("UndoneOrder");

                JSONArray expiredOrderStates = resultData.optJSONArray("ExpiredOrder");


                // The outer list holds one inner list per array present in the reply, undone
                // first. A reply with only ExpiredOrder gives a single list of expired states at
                // index 0, so index alone does not identify the kind.
                ArrayList<ArrayList<BookingState>> allOrderStates = new ArrayList<>();
                ArrayList<BookingState> bookingStates = new ArrayList<>();
                if (undoneOrderStates != null) {
                    for (int i = 0; i < undoneOrderStates.length(); i++) {
                        JSONObject orderStateJson = undoneOrderStates.getJSONObject(i);
                        // The second constructor argument marks expired entries: false here, and
                        // true in the ExpiredOrder loop.
                        BookingState bookingState = new BookingState(orderStateJson, false, false);
                        bookingStates.add(bookingState);
                    }
                    allOrderStates.add(bookingStates);
                }

                // A fresh list is needed because the first one may already have been added to
                // allOrderStates.
                bookingStates = new ArrayList<>();
                if (expiredOrderStates != null) {
                    for (int i = 0; i < expiredOrderStates.length(); i++) {
                        JSONObject orderStateJson = expiredOrderStates.getJSONObject(i);
                        BookingState bookingState = new BookingState(orderStateJson, true, false);
                        bookingStates.add(bookingState);
                    }
                    allOrderStates.add(bookingStates);
                }
                return allOrderStates;
            }
        }
        catch (Exception e) {
            // The URL and response body are attached to the report so that a parse failure can be
            // matched with the reply that caused it.
            ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<ArrayList<BookingState>> orderStates) {
        super.onPostExecute(orderStates);
        if (this.callback != null) {
            this.callback.onResult(orderStates);
        }
    }

    public class QueryParams {
        public String app;
        public String phone;

        public QueryParams(String app, String phone) {
            this.app = app;
            this.phone = phone;
        }

        public static String getApp(QueryParams params) {
            return params.app;
        }

        public static String getPhone(QueryParams params) {
            return params.phone;
        }
    }
}
