package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingPartnerRoute;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the partner routes open to the member from the booking service. The result is never null:
 * on a failure it holds no routes and the message to show. The code names no endpoint for this; the
 * path below follows the booking-api v8.0 family.
 */
public class BookingPartnerRouteTask extends AsyncTask<Void, Void, BookingPartnerRouteTask.Result> {
    public ResultCallback<Result> callback;

    public BookingPartnerRouteTask(ResultCallback<Result> callback) {
        this.callback = callback;
    }

    @Override
    public Result doInBackground(Void... params) {
        TaxiApp app = TaxiApp.getInstance();
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://booking-api.example/api/v8.0/partner/route").buildUpon();
            builder.appendQueryParameter("Phone", app.getPhone());
            client.setUrl(builder.toString());
            client.getDefault();
            JSONObject response = new JSONObject(client.getResponseBody());
            if (client.getResponseCode() == 200 && response.optJSONArray("RouteList") != null) {
                return new Result(BookingPartnerRoute.parseRoutes(response.getJSONArray("RouteList")), null);
            }
            return new Result(null, response.optString("Message", app.getString(R.string.no_resp)));
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
            return new Result(null, app.getString(R.string.no_resp));
        }
    }

    @Override
    public void onPostExecute(Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static class Result {
        private final ArrayList<BookingPartnerRoute> routes;
        private final String message;

        public Result(ArrayList<BookingPartnerRoute> routes, String message) {
            this.routes = routes;
            this.message = message;
        }

        public ArrayList<BookingPartnerRoute> getRoutes() {
            return routes;
        }

        public String getMessage() {
            return message;
        }
    }
}
