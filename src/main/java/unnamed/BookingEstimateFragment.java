/*
 * Shows a booking estimate passed in as arguments and lets the user submit it as a booking. The
 * estimate lines go into a list, and the complete button's text comes from the estimate.
 * onCreateView finds the views, attaches the click listeners and then reads the arguments. The
 * complete button starts DoBooking on a background executor, and its result comes back through
 * bookingListener. A success shows a result dialog, or holds it back until onResume while the
 * fragment is paused. The fields bookingResult, bookingId, paused and dialog carry this state
 * between the callback, onResume and the dialog's button.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.asynctask.DoBooking;
import com.obtetec.GetTaxi.data.BookingContact;
import com.obtetec.GetTaxi.data.BookingEstimate;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

public class BookingEstimateFragment extends BaseFragment {

    public View rootView;
    public MtaxiButton backButton;
    public MtaxiButton completeButton;

    public RecyclerView estimateRecycler;
    public BookingEstimateAdapter estimateAdapter;

    public BookingEstimate bookingEstimate;
    public BookingContact bookingContact;

    /**
     * Read from the "isB330" argument. When true, only the title text changes.
     */
    public boolean isB330;

    public Dialog dialog;
    /**
     * Set from a successful result and reset to 0 once the state screen is opened. While it is
     * non-zero, onResume shows the result dialog again.
     */
    public int bookingId;

    public TextView titleView;
    public DoBooking.BookingResult bookingResult;
    /**
     * True from onPause until the end of onResume. While true, a result that arrives is stored but
     * its dialog is not shown.
     */
    public boolean paused;

    /**
     * Must run before setupClickListeners and bindArguments, because both use the view fields it
     * fills.
     */
    public final void initViews() {
        backButton = (MtaxiButton) rootView.findViewById(R.id.btn_back);
        completeButton = (MtaxiButton) rootView.findViewById(R.id.btn_complete);
        estimateRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_estimate);
        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    /**
     * Expects arguments holding a serializable BookingEstimate under "bookingEstimate". The
     * contact may be absent, and a null contact selects the app-string name path when the booking
     * is submitted.
     */
    public final void bindArguments() {
        Bundle bundle = getArguments();
        bookingEstimate = (BookingEstimate) bundle.getSerializable("bookingEstimate");
        bookingContact = (BookingContact) bundle.getSerializable("contact");
        isB330 = bundle.getBoolean("isB330");

        setupEstimateList();
        completeButton.setText(bookingEstimate.getButtonDisplayString());

        if (isB330) {
            titleView.setText(R.string.booking_B330_title);
        }
    }

    public final void setupEstimateList() {
        estimateAdapter = new BookingEstimateAdapter(activity, bookingEstimate.getBookingContentList());
        estimateRecycler.setLayoutManager(new LinearLayoutManager(activity));
        estimateRecycler.setAdapter(estimateAdapter);
    }

    public final void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback contact text is built only when the stored last or first name is
                // non-empty: last name, first name, a backspace character, then phone. For
                // example, "L", "F" and "P" give "LF\bP". With both names empty it stays "", even
                // if a phone is stored.
                StringBuilder b330Content = new StringBuilder();
                if (app.getAppStrings().getLastName().length() > 0
                        || app.getAppStrings().getFirstName().length() > 0) {
                    b330Content.append(app.getAppStrings().getLastName())
                            .append(app.getAppStrings().getFirstName())
                            .append("\b")
                            .append(app.getAppStrings().getPhone());
                }

                // The waiting dialog is dismissed in bookingListener.onResult, on both success and
                // failure.
                DialogUtils.showWaitingWithMessage(activity, getString(R.string.waiting));
                DoBooking doBooking = new DoBooking(app, bookingListener);
                // Each tap creates a new single-thread executor. With a null contact the name is
                // b330Content and the phone is "". Otherwise both come from the contact.
                doBooking.executeOnExecutor(Executors.newSingleThreadExecutor(),
                        doBooking.new FareBookingParams(bookingEstimate.getFareId(),
                                bookingContact == null ? b330Content.toString() : bookingContact.getName(),
                                bookingContact == null ? "" : bookingContact.getPhone()));
            }
        });
    }

    /**
     * A null result means the booking failed. In that case the app's stored error message is
     * shown, or a default string when it is null, in a dialog whose OK button only closes it.
     */
    public ResultCallback<DoBooking.BookingResult> bookingListener = new ResultCallback<DoBooking.BookingResult>() {

        @Override
        public void onResult(final DoBooking.BookingResult result) {
            // Stored first, so that showBookingResultDialog, whether called now or later from
            // onResume, reads this result.
            bookingResult = result;
            DialogUtils.dismissProgress();

            if (result != null) {
                bookingId = result.getId();
                TaxiUtils.logEvent(app, "booking", "02", "booking");

                // When paused, bookingId is still set, so onResume finds paused and a non-zero id
                // and shows the dialog then.
                if (!paused) {
                    showBookingResultDialog();
                }
            } else {
                String title = getString(R.string.note);
                String message = app.getAppStrings().getErrorMessage() != null
                        ? app.getAppStrings().getErrorMessage()
                        : getString(R.string.booking_note_error);

                DialogUtils.showGravityDialog(activity,
                        title,
                        message,
                        -1,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }

    };

    /**
     * The message and button text come from the result's alert only when it has a non-empty
     * message; otherwise default strings are used. The dialog is kept in the field so that
     * onResume can dismiss it before showing a new one. Any exception inside is caught and
     * ignored.
     */
    public final void showBookingResultDialog() {
        try {
            String title = getString(R.string.booking_order_info);
            String message = bookingResult != null && bookingResult.getAlert() != null && bookingResult.getAlert().getMessage().length() > 0
                    ? bookingResult.getAlert().getMessage()
                    : getString(R.string.booking_note_success);

            dialog = DialogUtils.showGravityDialog(activity,
                    title,
                    message,
                    -1,

                    bookingResult != null && bookingResult.getAlert() != null && bookingResult.getAlert().getMessage().length() > 0
                            ? bookingResult.getAlert().getButtonText()
                            : getString(R.string.booking_note_check),

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener's parameter shadows the field name, so the fragment's
                            // stored dialog is dismissed through the outer reference.
                            BookingEstimateFragment.this.dialog.dismiss();

                            // The action "CheckOrder" and an empty action both open the state
                            // screen for bookingId. Any other action only closes the dialog.
                            if (bookingResult.getAlert().getAction().equals("CheckOrder")) {
                                // 查看訂單狀態
                                BookingStateFragment bookingStateFragment = new BookingStateFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("bookingId", bookingId);
                                bookingStateFragment.setArguments(bundle);

                                showFragment(bookingStateFragment, "bookingState");
                                // Reset after handing the id to the state screen, so that a later
                                // onResume does not show the result dialog again.
                                bookingId = 0;

                                // Closing the state screen also leaves this fragment.
                                bookingStateFragment.setBookingStateListener(new BookingStateFragment.BookingStateListener() {
                                    @Override
                                    public void onClose() {
                                        goBack();
                                    }
                                });
                            } else if (bookingResult.getAlert().getAction().length() == 0) {
                                // 查看訂單狀態
                                BookingStateFragment bookingStateFragment = new BookingStateFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("bookingId", bookingId);
                                bookingStateFragment.setArguments(bundle);

                                showFragment(bookingStateFragment, "bookingState");
                                bookingId = 0;

                                bookingStateFragment.setBookingStateListener(new BookingStateFragment.BookingStateListener() {
                                    @Override
                                    public void onClose() {
                                        goBack();
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_estimate, container, false);

        // The order matters: views are looked up, then listeners attached, then the arguments fill
        // the list, button and title.
        initViews();
        setupClickListeners();
        bindArguments();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment as not visible, so the booking callback defers its dialog.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions mean a booking succeeded while paused, or that its dialog was never
        // acted on. Any earlier dialog is dismissed first, so that two are not stacked.
        if (paused
                && bookingId != 0) {
            // 重啟恢復後再次顯示訂車結果
            if (dialog != null) {
                dialog.dismiss();
            }
            showBookingResultDialog();
        }

        // Cleared only after the check above, which needs the value from before the resume.
        paused = false;
    }
}
