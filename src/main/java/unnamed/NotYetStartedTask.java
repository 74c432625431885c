/*
 * Sends a booking reminder to a remote endpoint on a background thread and passes the serial
 * number the server returns to a callback. doInBackground builds a JSON body from the app's phone
 * number and app type plus the fields of the wrapped booking. It posts the body and reads Sn from
 * the reply. onPostExecute then runs on the main thread and hands the callback that number, or
 * null when the request failed.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotYetStartedTask extends AsyncTask<NotYetStartedTask.BookingRemindWrapper, Void, Integer> {
    public TaxiApp taxiApp;
    public ResultCallback<Integer> callback;

    /**
     * callback may be null, in which case the result is simply dropped.
     */
    public NotYetStartedTask(TaxiApp taxiApp, ResultCallback callback) {
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public Integer doInBackground(NotYetStartedTask.BookingRemindWrapper... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first wrapper is used. An empty params array throws inside the try, and the
            // task then yields null.
            BookingRemindWrapper request = params[0];
            JSONObject object = new JSONObject();
            object.put("Phone", taxiApp.getPhone());
            object.put("AppType", taxiApp.getString(R.string.appTypeNew));
            object.put("OnAddress", request.getBooking().getOnLocation().getFullAddress());
            object.put("OffAddress", request.getBooking().getOffLocation().getFullAddress());
            // toStringArray throws on a null name list, and the catch turns that into a null
            // result.
            object.put("MidwayAddress", request.toStringArray(request.getBooking().getMidwayAddressNames()));
            object.put("NotifyTime", request.getBooking().getNotifyTime());
            object.put("Type", request.getBooking().getType());
            object.put("Name", request.getBooking().getName());
            object.put("CarType", request.getBooking().getCarType());
            object.put("Passengers", request.getBooking().getPassengers());
            object.put("Baggage", request.getBooking().getBaggage());
            // toIntArray returns null for a null fee list, and org.json's put with a null value
            // removes the key, so OtherFeeList is then left out of the body.
            object.put("OtherFeeList", request.toIntArray(request.getBooking().getOtherFeeList()));
            object.put("Memo", request.getBooking().getMemo());
            object.put("TourSn", request.getBooking().getTourSn());
            object.put("TourHour", request.getBooking().getTourHour());
            client.setUrl("https://booking-api.example/api/v8.0/notyetstarted");
            client.post(object.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            if (client.getResponseCode() == 200) {
                JSONObject jsonObject = new JSONObject(client.getResponseBody());
                // optInt returns 0 when Sn is absent or cannot be read as a number, so 0 can come
                // back from a 200 reply.
                return jsonObject.optInt("Sn");
            }
        } catch (Exception e) {
        }

        // Reached for any status other than 200 and for any exception, whether from JSON building,
        // the network or a null booking field.
        return null;
    }

    @Override
    public void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (callback != null)
            callback.onResult(integer);
    }

    /**
     * Non-static inner class, so creating one needs an outer task instance, as in task.new
     * BookingRemindWrapper(booking).
     */
    public class BookingRemindWrapper {
        public BookingRemind booking;

        public BookingRemindWrapper(BookingRemind booking) {
            this.booking = booking;
        }

        BookingRemind getBooking() {
            return booking;
        }

        public JSONArray toStringArray(ArrayList<String> valueArray) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < valueArray.size(); i++) {
                jsonArray.put(valueArray.get(i));
            }
            return jsonArray;
        }

        public JSONArray toIntArray(ArrayList<Integer> otherFeeArray) {
            if (otherFeeArray != null) {
                JSONArray jsonArray = new JSONArray();
                for (Integer val : otherFeeArray) {
                    jsonArray.put(val);
                }
                return jsonArray;
            } else {
                return null;
            }
        }
    }
}
