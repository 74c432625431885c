/*
 * Sends one GET off the main thread, with every value passed as a query parameter built from the
 * app and the first EventParams. The reply is never read and there is no callback. A failure,
 * including a missing parameter, is only logged with the URL and the response.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

/**
 * Reports a show or click of an ad item on a screen to the ad server; nothing is returned.
 */
public class EventTrackTask extends AsyncTask<EventTrackTask.EventParams, Void, Void> {
    public TaxiApp app;

    public EventTrackTask(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(EventParams... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Uri.Builder builder = Uri.parse("https://ads-api.example/api/v1/setadvertisementevent").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            // An empty phone is sent as "0" so that the Phone parameter always carries a value.
            builder.appendQueryParameter("Phone", app.getPhone().length() > 0 ? app.getPhone() : "0");
            builder.appendQueryParameter("Name", params[0].itemId);
            builder.appendQueryParameter("Page", params[0].screen);
            builder.appendQueryParameter("Action", params[0].action);
            httpClient.setUrl(builder.build().toString());
            // Only an exception counts as failure; whatever the server answers is ignored.
            httpClient.getDefault();
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    /**
     * EventParams is an inner, non-static class, created from a task instance, as task.new
     * EventParams(itemId, screen, action).
     */
    public class EventParams {
        public final String itemId;
        public final String screen;
        public final String action;

        public EventParams(String itemId, String screen, String action) {
            this.itemId = itemId;
            this.screen = screen;
            this.action = action;
        }
    }
}
