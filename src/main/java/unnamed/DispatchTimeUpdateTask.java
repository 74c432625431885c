/*
 * Sends a booking id, booking type and minute count as a JSON POST on the AsyncTask background
 * thread and hands a success flag to an optional callback. doInBackground builds the body and
 * posts it, and onPostExecute, which AsyncTask runs on the main thread, forwards the flag. Success
 * means exactly HTTP 200; any other code or any exception yields false.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONObject;

public class DispatchTimeUpdateTask extends AsyncTask<DispatchTimeUpdateTask.BookingParams, Void, Boolean> {
    public ResultCallback<Boolean> callback = null;

    public DispatchTimeUpdateTask(ResultCallback<Boolean> cb) {
        this.callback = cb;
    }

    @Override
    public Boolean doInBackground(BookingParams... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();

        // Only the first argument is read; an empty array throws inside the try and so returns
        // false.
        try {
            // {"BookingId":0,"BookingType":"string","Minute":0}
            BookingParams bookingParams = params[0];
            final String BOOKING_ID_KEY = "BookingId";
            final String BOOKING_TYPE_KEY = "BookingType";
            final String MINUTE_KEY = "Minute";
            JSONObject postData = new JSONObject();
            postData.put(BOOKING_ID_KEY, bookingParams.getBookingId());
            postData.put(BOOKING_TYPE_KEY, bookingParams.getBookingType());
            postData.put(MINUTE_KEY, bookingParams.getMinute());

            String url = "https://booking-api.example/api/v8.0/delaywaittime";
            httpClient.setUrl(url);
            httpClient.post(postData.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // A 201 or 204 also counts as failure and falls through to the final return false.
            if (httpClient.getResponseCode() == 200) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    /**
     * Inner rather than static, so it needs an enclosing task, as in task.new BookingParams(1,
     * "x", 5).
     */
    public class BookingParams {
        public int bookingId;
        public String bookingType;
        public int minute;

        public BookingParams(int bookingId, String bookingType, int minute) {
            this.bookingId = bookingId;
            this.bookingType = bookingType;
            this.minute = minute;
        }

        public int getBookingId() {
            return bookingId;
        }

        public String getBookingType() {
            return bookingType;
        }

        public int getMinute() {
            return minute;
        }
    }
}
