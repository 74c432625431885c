/*
 * Fetches one booking's detail with a GET request built from the first Params object's type and
 * id, plus the app type and the member's phone. A 200 body is parsed into a BookingOrderDetail.
 * Any other status or any exception gives null, and onPostExecute passes the result to the
 * callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingOrderDetail;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Loads the detail of one booking (its display lines, order data and dispatch state) from the
 * booking API by booking type and id. The callback gets null on failure.
 */
public class BookingStateTask extends AsyncTask<BookingStateTask.Params, Void, BookingOrderDetail> {
    public TaxiApp app;
    public ResultCallback<BookingOrderDetail> callback;

    public BookingStateTask(TaxiApp app, ResultCallback<BookingOrderDetail> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public BookingOrderDetail doInBackground(Params... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://booking-api.example/api/v8.0/orderdetail").buildUpon();
            builder.appendQueryParameter("BookingType", params[0].type);
            builder.appendQueryParameter("BookingId", params[0].id);
            builder.appendQueryParameter("APP", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            // Any other status falls through to return null without a report. A body that is not
            // JSON, or that the detail constructor rejects, throws and is reported below.
            if (httpClient.getResponseCode() == 200) {
                return new BookingOrderDetail(new JSONObject(httpClient.getResponseBody()));
            }
        } catch (Exception e) {
            // The request URL and the raw body go with the report so that the failing response can
            // be seen.
            ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(BookingOrderDetail result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * An inner class, so it is built from a task instance, e.g. task.new Params(type, id).
     */
    public class Params {
        public String type;
        public String id;

        public Params(String type, String id) {
            this.type = type;
            this.id = id;
        }
    }
}
