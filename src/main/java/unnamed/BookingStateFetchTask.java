package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingState;

import java.util.ArrayList;

/**
 * Reads one airport booking afresh by its pin: the member's appointment list is asked again (the
 * same request as BookingListTask) and the entry with that pin, active or completed, is the
 * result. Null when the list fails or holds no such pin.
 */
public class BookingStateFetchTask extends AsyncTask<String, Void, BookingState> {
    public TaxiApp app;
    public ResultCallback<BookingState> callback;

    public BookingStateFetchTask(TaxiApp app, ResultCallback<BookingState> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public BookingState doInBackground(String... params) {
        ArrayList<ArrayList<BookingState>> lists = new BookingListTask(app, null).doInBackground();
        if (lists != null) {
            for (ArrayList<BookingState> list : lists) {
                for (BookingState state : list) {
                    if (state.getPin().equals(params[0])) {
                        return state;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(BookingState result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
