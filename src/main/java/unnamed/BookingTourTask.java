/*
 * Fetches a tour list in the background with an HTTP GET, parses a 200 response body as JSON into
 * a BookingTour, stores it on the app object and hands it to an optional callback on the main
 * thread. The request carries the app's phone, the OS type, the app type from a TourRequest and,
 * when present, a pc value. Any exception is reported through ErrorLogger and leads to null being
 * delivered to the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingTour;

import org.json.JSONObject;

public class BookingTourTask extends AsyncTask<BookingTourTask.TourRequest, Void, BookingTour> {

    public TaxiApp app;
    public ResultCallback<BookingTour> callback;

    public BookingTourTask(TaxiApp app, ResultCallback<BookingTour> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public BookingTour doInBackground(TourRequest... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            TourRequest request = params[0];

            Uri uri = Uri.parse("https://booking-api.cabservice.example/api/v8.0/tour/gettourlist");
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("Phone", app.getPhone());
            builder.appendQueryParameter("OsType", "android");
            builder.appendQueryParameter("AppType", TourRequest.getAppType(request));
            // A null or empty pc adds no query parameter at all, rather than an empty one.
            if (TourRequest.getPc(request) != null && TourRequest.getPc(request).length() > 0) {
                builder.appendQueryParameter("pc", TourRequest.getPc(request));
            }

            client.setUrl(builder.toString());
            client.getDefault();

            // A non-200 code, a null body or an empty body falls through to the null return
            // without any report; only exceptions such as malformed JSON reach ErrorLogger.
            if (client.getResponseBody() != null && client.getResponseCode() == 200 && !client.getResponseBody().isEmpty()) {
                JSONObject json = new JSONObject(client.getResponseBody());
                BookingTour tour = new BookingTour(json);
                app.setBookingTour(tour);
                return tour;
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(BookingTour bookingTour) {
        super.onPostExecute(bookingTour);
        // The callback is optional; without one, the tour is still stored on the app by
        // doInBackground.
        if (callback != null) {
            callback.onResult(bookingTour);
        }
    }

    /**
     * Holds the two request inputs, which the static getters read from the given request.
     */
    public class TourRequest {
        public String appType;
        public String pc;

        public TourRequest(String appType, String pc) {
            this.appType = appType;
            this.pc = pc;
        }

        public static String getAppType(TourRequest request) {
            return request.appType;
        }

        public static String getPc(TourRequest request) {
            return request.pc;
        }
    }
}
