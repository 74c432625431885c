package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.airporttaxi.R;

/**
 * The booking state screen: a title bar over the list of the member's bookings
 * (BookingStateFragment3, which gets this screen's arguments, e.g. "bookingId" to select).
 */
public class BookingStateFragment extends BaseFragment {
    /**
     * True while this screen is in front; an open booking detail keeps refreshing itself only
     * while it is set.
     */
    public static boolean autoRefresh;

    public BookingStateListener listener;

    /**
     * Told when the booking state screen has closed. Callers name this one callback in four ways;
     * each name passes on to the next, so whichever one a listener overrides is called.
     */
    public interface BookingStateListener {
        default void onClose() {
            onClosed();
        }

        default void onClosed() {
            onStateChanged();
        }

        default void onStateChanged() {
            onComplete();
        }

        default void onComplete() {
        }
    }

    public void setBookingStateListener(BookingStateListener listener) {
        this.listener = listener;
    }

    /** Another name for setBookingStateListener. */
    public void setListener(BookingStateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_state_main, container, false);
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        if (savedInstanceState == null) {
            BookingStateFragment3 list = new BookingStateFragment3();
            list.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.layout_booking_state, list).commit();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        autoRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        autoRefresh = false;
    }
}
