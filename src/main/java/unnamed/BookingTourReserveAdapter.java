/*
 * Binds each BookingCarType to a row showing its name, its description and a reserve button whose
 * label carries the price plus any extra fees, with the original price struck through when it
 * differs. Tapping the button runs the baggage check and then the presenter's validation. It then
 * shows a waiting dialog and launches DoBookingTour on a new single-thread executor, using values
 * from the presenter, the app strings, payMethod and the prepay and round-trip flags. The task's
 * callback dismisses the waiting dialog and shows either a success dialog, which can open
 * BookingStateFragment, or an error dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.asynctask.DoBookingTour;
import com.obtetec.GetTaxi.data.BookingCarType;
import com.obtetec.GetTaxi.data.BookingContact;
import com.obtetec.GetTaxi.data.BookingOtherFee;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BookingTourReserveAdapter extends BaseAdapter2<BookingCarType, BookingTourReserveAdapter.BookingViewHolder> {

    public BaseTaxiActivity hostActivity;
    public boolean prepayEnabled;
    public boolean roundTripEnabled;
    public String bookingKey;
    public TaxiApp app;
    public BookingTourReserveFragment presenter;
    /**
     * Stays null until setPayMethod is called and is passed to the booking task as it is.
     */
    public PayMethod payMethod;
    /**
     * Null until setExtraFees is called; calculatePrice treats null or empty as no extra fees, and
     * the same total feeds both the button label and the booked price.
     */
    public ArrayList<BookingOtherFee> extraFees;

    /**
     * Caches the three views of item_booking_tour_reserve_info so that binding does not repeat the
     * lookups.
     */
    public class BookingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public MtaxiButton reserveButton;

        public BookingViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            contentView = itemView.findViewById(R.id.text_content);
            reserveButton = itemView.findViewById(R.id.btn_reserve);
        }
    }

    public BookingTourReserveAdapter(TaxiApp app, Context context, BookingTourReserveFragment presenter, String bookingKey, ArrayList<BookingCarType> items, boolean prepayEnabled, boolean roundTripEnabled) {
        super(context, items);
        // The context is cast to BaseTaxiActivity, so the adapter must be created with one or the
        // constructor throws ClassCastException.
        this.hostActivity = (BaseTaxiActivity) context;
        this.bookingKey = bookingKey;
        this.app = app;
        this.presenter = presenter;
        this.prepayEnabled = prepayEnabled;
        this.roundTripEnabled = roundTripEnabled;
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, int position) {
        final BookingCarType carType = getItem(position);
        holder.nameView.setText(carType.getName());
        holder.contentView.setText(carType.getContent());

        // The two prices are compared as strings, so equal text gives one plain label;
        // getOriginalPrice must not be null here.
        if (carType.getOriginalPrice().equals(carType.getPrice())) {
            holder.reserveButton.setText(context.getString(R.string.booking_tour_reserve_book).replace("@price", String.valueOf(calculatePrice(false, carType))));
        } else {
            // Both numbers include the extra fees: with an original price of 1200, a price of 1000
            // and fees of 200, the template receives 1400 and 1200.
            SpannableString spannableString = new SpannableString(context.getString(R.string.booking_tour_reserve_book_origin_price).replace("@originPrice", String.valueOf(calculatePrice(true, carType))).replace("@price", String.valueOf(calculatePrice(false, carType))));
            // The struck range is measured from the raw price string, not from the numbers placed
            // in the label; for a price of "1000" it covers the first five characters of the
            // label.
            spannableString.setSpan(new StrikethroughSpan(), 0, carType.getPrice().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.reserveButton.setText(spannableString);
        }

        // The listener captures this position's carType, and each rebind replaces it, so a
        // recycled row books the car it currently shows.
        holder.reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPackageLimit returns true only after it has shown its own limit dialog, so
                // the tap ends here.
                if (checkPackageLimit(carType)) {
                    return;
                }

                if (!presenter.validateBooking()) {
                    return;
                }

                // Fallback contact name, used only when the presenter has no contact: family name,
                // given name, a backspace character and the phone, or empty when both names are
                // empty.
                StringBuilder name = new StringBuilder();
                if (app.getAppStrings().getFamilyName().length() > 0 || app.getAppStrings().getGivenName().length() > 0) {
                    name.append(app.getAppStrings().getFamilyName()).append(app.getAppStrings().getGivenName()).append("\b").append(app.getAppStrings().getPhone());
                }

                // The callback dismisses this dialog before it handles either outcome, so every
                // result path clears it.
                DialogUtils.showWaitingWithMessage(hostActivity, hostActivity.getString(R.string.waiting));
                final DoBookingTour bookingTask = new DoBookingTour(app, new ResultCallback<DoBookingTour.TourBookingResult>() {
                    @Override
                    public void onResult(final DoBookingTour.TourBookingResult result) {
                        DialogUtils.dismissProgress();

                        // A null result is handled as a failure.
                        if (result != null && result.isOk()) {
                            // An alert with a non-empty message supplies both the message and the
                            // button text; otherwise the default success strings are used.
                            DialogUtils.showGravityDialog(context,
                                    context.getString(R.string.booking_order_info),
                                    result.getAlert() != null && result.getAlert().getMessage().length() > 0 ? result.getAlert().getMessage() : context.getString(R.string.booking_note_success),
                                    -1,
                                    result.getAlert() != null && result.getAlert().getMessage().length() > 0 ? result.getAlert().getButtonText() : context.getString(R.string.booking_note_check),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // With no alert, with action CheckOrder, or with an
                                            // empty action, the state screen for result.getId()
                                            // opens; any other action only closes the dialog.
                                            // getAction must be non-null whenever an alert exists.
                                            if (result.getAlert() == null || result.getAlert().getAction().equals("CheckOrder")) {
                                                BookingStateFragment fragment = new BookingStateFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("bookingId", result.getId());
                                                fragment.setArguments(bundle);

                                                // The listener is attached after showFragment; when
                                                // the state changes, the presenter goes back twice.
                                                presenter.showFragment(fragment, "bookingState");
                                                fragment.setListener(new BookingStateFragment.BookingStateListener() {
                                                    @Override
                                                    public void onStateChanged() {
                                                        presenter.goBack();
                                                        presenter.goBack();
                                                    }
                                                });
                                            } else if (result.getAlert().getAction().length() == 0) {
                                                BookingStateFragment fragment = new BookingStateFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("bookingId", result.getId());
                                                fragment.setArguments(bundle);

                                                presenter.showFragment(fragment, "bookingState");
                                                fragment.setListener(new BookingStateFragment.BookingStateListener() {
                                                    @Override
                                                    public void onStateChanged() {
                                                        presenter.goBack();
                                                        presenter.goBack();
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else {
                            // The app-wide error message is shown when it is set; otherwise the
                            // generic booking error string is shown.
                            String message = (app.getAppStrings().getErrorMessage() != null) ? app.getAppStrings().getErrorMessage() : context.getString(R.string.booking_note_error);
                            DialogUtils.showGravityDialog(context, context.getString(R.string.note), message, -1, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });

                // The default booking time is one minute after now, formatted as yyyy/MM/dd HH:mm
                // in the default locale.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MINUTE, 1);
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                String date = format.format(c.getTime());
                // Any date text other than the select-time placeholder replaces that default.
                if (!presenter.getDateText().equals(context.getString(R.string.booking_delivery_select_time))) {
                    date = presenter.getDateText();
                }

                // Removes every occurrence of the booking_title string from the date text before
                // it is sent.
                if (date.contains(context.getString(R.string.booking_title))) {
                    date = date.replace(context.getString(R.string.booking_title), "");
                }

                // A null contact means the fallback name from the app strings and an empty phone
                // are sent.
                BookingContact contact = presenter.getContactInfo();
                // Each tap creates its own single-thread executor, so the task runs off the main
                // thread and apart from the tasks of other taps.
                Executor executor = Executors.newSingleThreadExecutor();
                // Parameters are positional. The price is calculatePrice(false, ...), the current
                // price plus extra fees, which matches the button label.
                bookingTask.executeOnExecutor(executor, bookingTask.new TourBookingParams(
                        bookingKey,
                        (contact == null) ? name.toString() : contact.getName(),
                        date,
                        presenter.getOriginAddress(),
                        calculatePrice(false, carType),
                        presenter.getMemoText(),
                        presenter.getPassengerCount(),
                        presenter.getBaggageCount(),
                        carType.getId(),
                        presenter.getSelectedOtherFees(),
                        app.getString(R.string.appTypeNew),
                        presenter.getOriginId(),
                        presenter.getBookingTimeText(),
                        (contact != null) ? contact.getPhone() : "",
                        payMethod,
                        prepayEnabled,
                        roundTripEnabled));
            }
        });
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_tour_reserve_info, parent, false);
        return new BookingViewHolder(itemView);
    }

    /**
     * Looks up the baggage allowance for the presenter's passenger count and compares the baggage
     * count with it. For example, 3 passengers with an allowance of 2 and 3 bags shows the limit
     * dialog and returns true, while 2 bags returns false.
     */
    public final boolean checkPackageLimit(BookingCarType carType) {
        int passengerNum = presenter.getPassengerCount();
        int maxPackage = carType.getBaggageLimits().get(passengerNum);
        if (presenter.getBaggageCount() > maxPackage) {
            DialogUtils.showGravityDialog(
                    hostActivity,
                    context.getString(R.string.note),
                    context.getString(R.string.booking_tour_reserve_package_limit)
                            .replace("@carType", carType.getName())
                            .replace("@passengerNum", String.valueOf(passengerNum))
                            .replace("@maxPackage", String.valueOf(maxPackage)),
                    -1,
                    context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            return true;
        }

        return false;
    }

    /**
     * Parses the selected price string with Integer.valueOf, so non-numeric text throws
     * NumberFormatException, then adds each non-null extra fee; a price of "800" with fees of 100
     * and 50 gives 950.
     */
    public final int calculatePrice(boolean isCheckOriginPrice, BookingCarType carType) {
        int price = Integer.valueOf((isCheckOriginPrice) ? carType.getOriginalPrice() : carType.getPrice());


        // 計算其他費用
        if (extraFees != null && extraFees.size() > 0) {
            for (BookingOtherFee fee : extraFees) {
                if (fee != null) price += fee.getPrice();
            }
        }

        return price;
    }

    /**
     * Nothing here refreshes the rows, so new fees reach the labels only when rows are bound
     * again, while a tap always reads the current list.
     */
    public void setExtraFees(ArrayList<BookingOtherFee> extraFees) {
        this.extraFees = extraFees;
    }

    /**
     * Read when a reserve button is tapped, so a change applies to the next booking without
     * rebinding.
     */
    public void setPayMethod(PayMethod payMethod) {
        this.payMethod = payMethod;
    }
}
