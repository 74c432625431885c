/*
 * Shows a scrolling list of booking states and opens a detail screen for the one tapped.
 * onCreateView binds the list view, installs the click handler, reads the optional "bookingId"
 * argument, builds the adapter over the states field and scrolls to the matching row. Each
 * onResume refreshes the adapter, replaces its items from a booking-list task and then appends
 * items from an order-state query. A tap on an airport state looks it up by pin and opens
 * BookingAirportFragment. Any other state shows a waiting dialog, fetches the order detail by type
 * and id and opens BookingDetailFragment.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.GetTaxi.data.BookingOrderDetail;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BookingStateFragment3 extends BaseFragment {
    public static boolean resumed;
    public View rootView;
    public ClickableRecyclerView recyclerView;
    public BookingStateAdapter adapter;
    public OrderStateTask fetchTask;
    public BookingState selectedState;
    /**
     * Stays 0 unless the arguments carry a "bookingId" entry.
     */
    public int bookingId = 0;
    public int selectedIndex = 0;
    public boolean loading = false;
    public Handler handler = new Handler();
    public ArrayList<BookingState> states = new ArrayList<>();

    /**
     * Must run before setupItemClick and setupAdapter, which both dereference recyclerView.
     */
    public final void bindRecyclerView() {
        this.recyclerView = (ClickableRecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    public void openBookingStateFragment() {
        // Unlike the list loaders, this checks isVisible, so a tap while the fragment is hidden
        // starts no lookup.
        if (!isVisible() || context == null) {
            return;
        }
        BookingStateFetchTask task = new BookingStateFetchTask(this.app, new ResultCallback<BookingState>() {
            @Override
            public void onResult(BookingState result) {
                // A null lookup result leaves the user on this list with no message.
                if (result != null) {
                    Fragment fragment = new BookingAirportFragment();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("bookingState", result);
                    fragment.setArguments(arguments);
                    showFragment(fragment, "bookingAirportFragment");
                }
            }
        });
        // Each call creates its own single-thread executor, and the selected state's pin is the
        // task argument.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), selectedState.getPin());
    }

    public void loadBookingStates() {
        if (!isAdded() || context == null) {
            return;
        }
        BookingListTask task = new BookingListTask(this.app, new ResultCallback<ArrayList<ArrayList<BookingState>>>() {
            @Override
            public void onResult(ArrayList<ArrayList<BookingState>> result) {
                // Only the first inner list is used, and setItems replaces whatever the adapter
                // held; a null or empty result calls nothing on the adapter.
                if (result != null && result.size() > 0) {
                    adapter.setItems(result.get(0));
                }
                // Started only after the list result arrives, so the items statesCallback appends
                // land after the replacement instead of being wiped by it.
                loadAppTypeNew();
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public void fetchBookingDetail() {
        // The dialog is closed in detailCallback, which dismisses it for null results too.
        DialogUtils.showWaitingWithMessage(context, getString(R.string.waiting));
        BookingStateTask bookingTask = new BookingStateTask(this.app, this.detailCallback);
        bookingTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                bookingTask.new Params(this.selectedState.getType(), this.selectedState.getId()));
    }

    public void loadAppTypeNew() {
        if (!isAdded() || context == null) {
            return;
        }
        // Requests cancellation of a still-running earlier query before starting a new one, so
        // fetchTask always points at the latest.
        if (this.fetchTask != null && this.fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.fetchTask.cancel(true);
        }
        this.fetchTask = new OrderStateTask(this.app, this.statesCallback);
        this.fetchTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                this.fetchTask.new QueryParams(getString(R.string.appTypeNew), this.app.getPhone()));
    }

    public final void readArguments() {
        // Get bundle
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("bookingId")) {
                bookingId = arguments.getInt("bookingId");
            }
        }
        // Adapter setup must come before selectPosition, which scrolls the view the adapter is
        // attached to.
        setupAdapter();
        selectPosition();
    }

    public final void setupAdapter() {
        adapter = new BookingStateAdapter(context, app, states);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public final void selectPosition() {
        for (int i = 0; i < states.size(); i++) {
            BookingState state = states.get(i);
            int id = Integer.valueOf(state.getId());
            // If several states share the id, the last one wins; with no match, selectedIndex
            // keeps its previous value, which is 0 at first.
            if (id == bookingId) {
                selectedIndex = i;
            }
        }
        recyclerView.scrollToPosition(selectedIndex);
    }

    public final void setupItemClick() {
        recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Kept in a field because the detail path reads it again when its result arrives.
                selectedState = states.get(position);
                if (selectedState.isAirport()) {
                    openBookingStateFragment();
                } else {
                    fetchBookingDetail();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_state_processing, container, false);
        bindRecyclerView();
        setupItemClick();
        readArguments();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the adapter built in onCreateView, so this relies on the view having been created
        // first.
        adapter.refresh();
        loadBookingStates();
    }

    public static BookingState getSelectedState(BookingStateFragment3 fragment) {
        return fragment.selectedState;
    }

    public static BookingState setSelectedState(BookingStateFragment3 fragment, BookingState state) {
        fragment.selectedState = state;
        return state;
    }

    public static ArrayList<BookingState> getStates(BookingStateFragment3 fragment) {
        return fragment.states;
    }

    public ResultCallback<ArrayList<ArrayList<BookingState>>> statesCallback = new ResultCallback<ArrayList<ArrayList<BookingState>>>() {
        @Override
        public void onResult(ArrayList<ArrayList<BookingState>> result) {
            // Appends each element of the first inner list one by one; a null or empty outer list
            // adds nothing.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.get(0).size(); i++) {
                    adapter.addItem(result.get(0).get(i));
                }
            }
        }
    };

    public ResultCallback<BookingOrderDetail> detailCallback = new ResultCallback<BookingOrderDetail>() {
        @Override
        public void onResult(BookingOrderDetail result) {
            // Dismissed before the null check, so the waiting dialog closes whether or not a
            // detail came back.
            DialogUtils.dismissProgress();
            final BookingOrderDetail book = result;
            if (result != null) {
                Fragment data = new BookingDetailFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("bookingOrderDetail", book);
                // Reads selectedState when the result arrives, not when the request was sent.
                arguments.putSerializable("bookingState", getSelectedState(BookingStateFragment3.this));
                data.setArguments(arguments);
                showFragment(data, "bookingDetail");
            }
        }
    };
}
