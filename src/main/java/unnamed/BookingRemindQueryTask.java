/*
 * Fetches, off the UI thread, the bookings not yet started for the app's phone number, and hands
 * them to a callback on the UI thread. doInBackground builds a GET URL from the app type in the
 * first QueryParams and the phone from TaxiApp, then turns the NotYetStartedUnFinishList array
 * into BookingRemind objects. onPostExecute passes the list, or null after an empty body or any
 * error, to the callback when one was set.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingRemind;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingRemindQueryTask extends AsyncTask<BookingRemindQueryTask.QueryParams,Void,ArrayList<BookingRemind>>{

    public TaxiApp taxiApp;
    public ResultCallback<ArrayList<BookingRemind>> callback;

    public BookingRemindQueryTask(TaxiApp taxiApp, ResultCallback<ArrayList<BookingRemind>> callback){

        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    /**
     * An inner, non-static class, so it is created through a task instance, as in task.new
     * QueryParams(type).
     */
    public class QueryParams{

        public String appType;

        public QueryParams(String appType){

            this.appType = appType;
        }
    }
    @Override
    public ArrayList<BookingRemind> doInBackground(QueryParams... params) {

        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {

            // Only the first element is read; calling with no params throws, which the catch turns
            // into a null result.
            QueryParams queryParams = params[0];

            Uri.Builder builder = Uri.parse("https://booking-api.taxi-service.example/api/v8.0/notyetstartedlist").buildUpon();
            builder.appendQueryParameter("AppType", queryParams.appType);
            builder.appendQueryParameter("Phone", taxiApp.getPhone());

            httpClient.setUrl(builder.toString());
            httpClient.getDefault();

            // A missing or empty body gives null, which callers can tell apart from an empty list.
            if (httpClient.getResponseBody() == null || httpClient.getResponseBody().isEmpty()) {
                return null;
            }

            JSONObject json = new JSONObject(httpClient.getResponseBody());
            JSONArray jsonArray = json.optJSONArray("NotYetStartedUnFinishList");
            ArrayList<BookingRemind> bookingRemindList = new ArrayList<BookingRemind>();

            // A reply without the array yields an empty list, not null.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    bookingRemindList.add(new BookingRemind(jsonArray.getJSONObject(i)));
                }
            }

            return bookingRemindList;
        }
        catch (Exception ex){

            // Network and JSON failures alike end here and reach the callback as null, with
            // nothing logged.
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<BookingRemind> bookingRemindList) {
        super.onPostExecute(bookingRemindList);
        if (callback != null){
            callback.onResult(bookingRemindList);
        }
    }
}
