/*
 * Fetches the booking settings with a GET request whose query carries the source, platform and
 * phone from the first params object. One BookingSetting is built for each entry of
 * BookingSettingList, and each entry also gets the response's IsPartner flag and PayMethod array.
 * A non-200 response or any exception gives null, and onPostExecute hands the list or the null to
 * the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the booking kinds (general, airport, tour, delivery ...) open to the member from the
 * booking service, or null on a failure. The code names no endpoint for this; the path below
 * follows the booking-api v8.0 family.
 */
public class BookingSettingTask extends AsyncTask<BookingSettingTask.BookingSettingParams, Void, ArrayList<BookingSetting>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<BookingSetting>> callback;

    public BookingSettingTask(TaxiApp app, ResultCallback<ArrayList<BookingSetting>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<BookingSetting> doInBackground(BookingSettingParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first params object is read; calling with none throws here, which the catch
            // below turns into null.
            BookingSettingParams request = params[0];
            Uri.Builder builder = Uri.parse("https://booking-api.example/api/v8.0/setting").buildUpon();
            builder.appendQueryParameter("Source", request.source);
            builder.appendQueryParameter("Platform", request.platform);
            builder.appendQueryParameter("Phone", request.phone);
            client.setUrl(builder.toString());
            client.getDefault();
            // A non-200 response returns null without logging, unlike a thrown error.
            if (client.getResponseCode() != 200) {
                return null;
            }
            JSONObject response = new JSONObject(client.getResponseBody());
            // A missing IsPartner reads as false and a missing PayMethod as null, but a missing
            // BookingSettingList throws and ends in null. An empty list gives an empty, non-null
            // result.
            boolean partner = response.optBoolean("IsPartner");
            JSONArray payMethod = response.optJSONArray("PayMethod");
            JSONArray list = response.getJSONArray("BookingSettingList");
            ArrayList<BookingSetting> settings = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                settings.add(new BookingSetting(list.getJSONObject(i), partner, payMethod));
            }
            return settings;
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<BookingSetting> settings) {
        if (callback != null) {
            callback.onResult(settings);
        }
    }

    /**
     * Not static, so instances are made from a task, e.g. task.new BookingSettingParams(source,
     * platform, phone).
     */
    public class BookingSettingParams {
        public final String source;
        public final String platform;
        public final String phone;

        public BookingSettingParams(String source, String platform, String phone) {
            this.source = source;
            this.platform = platform;
            this.phone = phone;
        }
    }
}
