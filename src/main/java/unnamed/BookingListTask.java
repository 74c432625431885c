/*
 * Fetches the user's bookings created between one week before and one week after now, off the UI
 * thread, and splits them into in-progress and history lists. doInBackground builds a JSON query
 * from the app's stored phone, posts it, and sorts each returned record into one of two
 * BookingState lists. onPostExecute then hands that pair to the callback on the UI thread, or null
 * on any failure or empty result.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingState;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingListTask extends AsyncTask<Void, Void, ArrayList<ArrayList<BookingState>>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<ArrayList<BookingState>>> callback;

    public BookingListTask(TaxiApp app, ResultCallback<ArrayList<ArrayList<BookingState>>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<ArrayList<BookingState>> doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            Calendar weekAgo = Calendar.getInstance();
            Calendar weekAhead = Calendar.getInstance();
            weekAgo.add(Calendar.WEEK_OF_MONTH, -1);
            weekAhead.add(Calendar.WEEK_OF_MONTH, 1);

            // Drops the first character of the stored phone so that the +886 prefix added below
            // takes its place; e.g. "0912345678" becomes "+886912345678". An empty phone throws
            // here, and the task then yields null.
            String phone = this.app.getAppStrings().getPhone().substring(1);
            JSONObject param = new JSONObject();

            param.put("phone", "+886" + phone);
            param.put("noDefaultQueryRestrict", true);
            // Both bounds are formatted as local time in the device's default time zone, with no
            // zone offset.
            param.put("startCreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.TAIWAN).format(weekAgo.getTime()));
            param.put("endCreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.TAIWAN).format(weekAhead.getTime()));
            param.put("limit", 100);
            param.put("offset", "0");

            httpClient.setUrl("https://booking.service.example/api/appointment/list");
            httpClient.post(param.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // The body is parsed before the status code is checked, so a non-JSON body throws into
            // the catch and the task returns null.
            JSONObject response = new JSONObject(httpClient.getResponseBody());
            if (httpClient.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ArrayList<ArrayList<BookingState>> stateLists = new ArrayList<>();
                ArrayList<BookingState> activeList = new ArrayList<>();     // 進行中
                ArrayList<BookingState> completedList = new ArrayList<>();  // 歷史紀錄
                JSONArray dataArray = response.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) { // 分類訂單
                        if (dataArray.optJSONObject(i) != null) {
                            // Since && binds tighter than ||, a record is history if it is
                            // disposed, or expired, or complete with a non-empty payStatus. A
                            // record that is complete but has an empty payStatus stays in
                            // progress.
                            if (dataArray.optJSONObject(i).optBoolean("dispose") ||
                                    dataArray.optJSONObject(i).optBoolean("complete") && dataArray.optJSONObject(i).optString("payStatus").length() > 0 ||
                                    dataArray.optJSONObject(i).optBoolean("expired")) { // 歷史紀錄
                                completedList.add(new BookingState(dataArray.optJSONObject(i), true, true));
                            } else { // 進行中
                                activeList.add(new BookingState(dataArray.optJSONObject(i), false, true));
                            }
                        }
                    }

                    // Index 0 holds in-progress bookings and index 1 holds history. A missing or
                    // empty data array skips this block and returns null rather than two empty
                    // lists.
                    stateLists.add(activeList);
                    stateLists.add(completedList);

                    return stateLists;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void onPostExecute(ArrayList<ArrayList<BookingState>> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
