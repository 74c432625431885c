/*
 * Shows an existing airport booking for editing and submits the changes. The editable parts are
 * the pickup airport, the date and time, the destination, the passenger count and three baggage
 * counts. onCreateView binds the views and wires the listeners, then reads the serialized
 * BookingState argument. That argument fills the fields, seeds the calendar and starts an
 * asynchronous load of origin addresses into the list. Counts are stored only as text in the
 * number views; the plus/minus handlers and updateButtonStates parse and rewrite that text and
 * toggle buttons to keep each count within its bounds. The complete button formats the calendar
 * and sends it to AirportChangeTask with the counts and points; on an "Ok" status it shows a
 * dialog, notifies the listener and goes back.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;
import unnamed.AirportChangeTask.AirportChangeResult;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Relies on the app and context fields and on goBack, none of which are declared here and so come
 * from BaseFragment.
 */
public class BookingAirportChangeFragment extends BaseFragment {

    /**
     * Argument key for the serialized BookingState; readArguments casts whatever is stored under
     * it, so callers must put a BookingState there.
     */
    private static final java.lang.String BOOKING_STATE = "bookingState";

    // ── Date/time state ────────────────────────────────────────────────
    public Calendar     calendar;
    /**
     * Confirmed date. pickedMonth is zero-based, as with Calendar.MONTH and DatePicker, which is
     * why the display code adds one.
     */
    public int          pickedYear, pickedMonth, pickedDay;
    /**
     * Confirmed hour and minute. They seed pickedHour and pickedMinute only when the date dialog
     * is first built.
     */
    public int          bookedHour, bookedMinute;
    /**
     * Working time inside the dialog. The time picker writes it, and it is copied into calendar
     * only on confirm.
     */
    public int          pickedHour, pickedMinute;

    // ── Dialog reference ───────────────────────────────────────────────
    public AlertDialog  dateDialog;

    // ── Passenger state ────────────────────────────────────────────────
    public int          passengerCount;

    // ── Baggage state ──────────────────────────────────────────────────
    public int          lastCount;
    /**
     * Set to 4 inside each baggage decrement case before the comparison.
     */
    public int          baggageLimit;

    // ── View references ────────────────────────────────────────────────
    public View         rootView;
    public View         dateRow;
    public MtaxiButton  backButton;
    public MtaxiButton  completeButton;
    public TextView     nameText;
    public TextView     dateText;
    public EditText     editOrigin;
    public EditText     editDestination;
    public MtaxiButton  payMethodButton;
    public MtaxiButton  passengerMinusButton;
    public MtaxiButton  passengerPlusButton;
    public TextView     passengerNumberView;
    public MtaxiButton  smallBaggageMinusButton;
    public MtaxiButton  smallBaggagePlusButton;
    public TextView     smallBaggageNumberView;
    public MtaxiButton  mediumBaggageMinusButton;
    public MtaxiButton  mediumBaggagePlusButton;
    public TextView     mediumBaggageNumberView;
    public MtaxiButton  largeBaggageMinusButton;
    public MtaxiButton  largeBaggagePlusButton;
    public TextView     largeBaggageNumberView;
    /**
     * Made visible only once onAddressesLoaded has an adapter for it.
     */
    public ClickableRecyclerView originList;

    // ── Listener ───────────────────────────────────────────────────────
    public AirportChangeListener listener;

    // ── Adapter ────────────────────────────────────────────────────────
    public AddressAdapter2          originAdapter;
    /**
     * Subset of loaded addresses kept by onAddressesLoaded, backing originAdapter; row position p
     * stands for airport p + 1.
     */
    public ArrayList<Address>       filteredAddresses;

    // ── Addresses ──────────────────────────────────────────────────────
    public int selectedAirport = 0;
    /**
     * Index 0 holds the origin and index 1 the destination. populateFields appends both, while
     * onActivityResult and launchPlacePicker rely on index 1 being the destination.
     */
    public java.util.ArrayList<com.obtetec.GetTaxi.data.Address> points = new java.util.ArrayList<com.obtetec.GetTaxi.data.Address>();

    // ── State ──────────────────────────────────────────────────────────
    public BookingState bookingState;

    // ═══════════════════════════════════════════════════════════════════
    // Data loading
    // ═══════════════════════════════════════════════════════════════════

    public final void loadOriginAddresses() {
        // The lambda routes the loaded list back to onAddressesLoaded.
        AddressLoadTask task = new AddressLoadTask(
                addresses -> BookingAirportChangeFragment.this.onAddressesLoaded(addresses));
        // Each call creates its own single-thread executor. The language flag is true only when
        // the app language equals "zh-TW" exactly.
        task.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                task.new AddressLoadParams(app.getLanguage().equals("zh-TW"))
        );
    }

    private void onAddressesLoaded(ArrayList<Address> addresses) {
        // A null result leaves the list, adapter and filteredAddresses untouched and the list not
        // made visible.
        if (addresses == null) return;
        filteredAddresses = new ArrayList<>();
        for (Address a : addresses) {
            // Keeps only addresses whose full address contains the fixed place-name text, in the
            // order they were loaded; the others never reach the adapter.
            if (a.getFullAddress().contains("桃園")) filteredAddresses.add(a);
        }
        originAdapter = new AddressAdapter2(context, filteredAddresses);
        originList.setAdapter(originAdapter);
        originList.setVisibility(View.VISIBLE);
        // Highlights the row for the current airport: selectedAirport 1 selects row 0, and any
        // other value, such as 2, selects row 1. This mirrors the click handler's position + 1
        // mapping.
        originAdapter.setSelectedPosition(selectedAirport == 1 ? 0 : 1);
    }

    // ═══════════════════════════════════════════════════════════════════
    // Time picker
    // ═══════════════════════════════════════════════════════════════════

    private void onTimePicked(MtaxiButton btnTime,
                              com.wdullaer.materialdatetimepicker.time.TimePickerDialog view,
                              int hour, int minute, int second) {
        // Zero-pads both parts, e.g. hour 9 and minute 5 become "09:05".
        btnTime.setText(String.format("%02d:%02d", hour, minute));
        // Only the working fields change here; calendar and the booked fields wait for the confirm
        // button.
        pickedHour   = hour;
        pickedMinute = minute;
    }

    private void showTimePicker(MtaxiButton btnTime, DatePicker datePicker,
                                Calendar today, View v) {
        // Opens at the current working time. The final false asks the library for 12-hour mode
        // rather than 24-hour mode.
        TimePickerDialog timePicker = TimePickerDialog.newInstance(
                (view, hour, min, sec) ->
                        onTimePicked(btnTime, view, hour, min, sec),
                pickedHour, pickedMinute, false);

        // The time limit applies only when the date picker shows the same year, month and day as
        // today.
        boolean isToday = datePicker.getYear()       == today.get(Calendar.YEAR)
                && datePicker.getMonth()      == today.get(Calendar.MONTH)
                && datePicker.getDayOfMonth() == today.get(Calendar.DAY_OF_MONTH);
        if (isToday) {
            // On today the earliest selectable time is the current hour and minute at the moment
            // the dialog was built, because today is created once in showDateTimeDialog. Other
            // dates have no time limit.
            timePicker.setMinTime(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE), 0);
        }
        timePicker.setAccentColor(context.getResources().getColor(R.color.Light_Red));
        // requireFragmentManager throws if the fragment is no longer attached.
        timePicker.show(requireFragmentManager(), "time_picker");
    }

    // ═══════════════════════════════════════════════════════════════════
    // Date dialog
    // ═══════════════════════════════════════════════════════════════════

    private void onDateCancelClicked(View v) {
        // Only closes the dialog. Working time changes made in the time picker remain and are used
        // by a later confirm, because the dialog is reused.
        dateDialog.dismiss();
    }

    private void onDateConfirmClicked(DatePicker datePicker, View v) {
        // Sets year, month, day, hour and minute; seconds and milliseconds keep whatever calendar
        // held before.
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), pickedHour, pickedMinute);
        pickedYear   = datePicker.getYear();
        pickedMonth  = datePicker.getMonth();
        pickedDay    = datePicker.getDayOfMonth();
        // Keeps the booked fields equal to the confirmed time.
        bookedHour   = pickedHour;
        bookedMinute = pickedMinute;

        // Builds the title, a space, then the date and time. For example, month index 0, day 7 and
        // time 14:30 give the year followed by "/01/07 14:30".
        SpannableStringBuilder result = new SpannableStringBuilder(
                getString(R.string.booking_title)).append(" ");
        // Marks where the date starts so the colour span covers only the date and time, not the
        // title.
        int start = result.length();
        result.append(String.format("%d/%02d/%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()))
                .append(" ")
                .append(String.format("%02d:%02d", pickedHour, pickedMinute));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span
        // uncoloured.
        result.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)),
                start, result.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the text also fires the dateText watcher, which switches the row background to
        // the non-empty style.
        dateText.setText(result);
        dateDialog.dismiss();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Lifecycle
    // ═══════════════════════════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_booking_airport_change, container, false);
        // Order matters: setupListeners and readArguments both dereference the bound view fields,
        // and readArguments runs last because populateFields writes to those views and
        // updateButtonStates parses them.
        bindViews();
        setupListeners();
        readArguments();
        return rootView;
    }

    // ═══════════════════════════════════════════════════════════════════
    // View binding
    // ═══════════════════════════════════════════════════════════════════

    public final void bindViews() {
        // Each id must exist in the inflated layout; a missing one leaves its field null, and the
        // later setOnClickListener or setText call on it throws.
        backButton             = rootView.findViewById(R.id.btn_back);
        completeButton         = rootView.findViewById(R.id.btn_complete);
        dateRow                = rootView.findViewById(R.id.view_date);
        dateText               = rootView.findViewById(R.id.text_date);
        nameText               = rootView.findViewById(R.id.text_name);
        editOrigin             = rootView.findViewById(R.id.edit_origin);
        originList             = rootView.findViewById(R.id.list_origin);
        editDestination        = rootView.findViewById(R.id.edit_destination);
        payMethodButton        = rootView.findViewById(R.id.btn_paymethod);
        passengerMinusButton   = rootView.findViewById(R.id.btn_passenger_minus);
        passengerPlusButton    = rootView.findViewById(R.id.btn_passenger_plus);
        smallBaggageMinusButton  = rootView.findViewById(R.id.btn_small_baggage_minus);
        smallBaggagePlusButton   = rootView.findViewById(R.id.btn_small_baggage_plus);
        mediumBaggageMinusButton = rootView.findViewById(R.id.btn_medium_baggage_minus);
        mediumBaggagePlusButton  = rootView.findViewById(R.id.btn_medium_baggage_plus);
        largeBaggageMinusButton  = rootView.findViewById(R.id.btn_large_baggage_minus);
        largeBaggagePlusButton   = rootView.findViewById(R.id.btn_large_baggage_plus);
        smallBaggageNumberView   = rootView.findViewById(R.id.text_small_baggage_number);
        mediumBaggageNumberView  = rootView.findViewById(R.id.text_medium_baggage_number);
        largeBaggageNumberView   = rootView.findViewById(R.id.text_large_baggage_number);
        passengerNumberView      = rootView.findViewById(R.id.text_passenger_number);
    }

    // ═══════════════════════════════════════════════════════════════════
    // Read arguments
    // ═══════════════════════════════════════════════════════════════════

    public final void readArguments() {
        // getArguments must be non-null and hold a BookingState under this key; otherwise this
        // line throws.
        bookingState = (BookingState) getArguments().getSerializable(BOOKING_STATE);
        // populateFields runs first so selectedAirport is already set from the pickup type when
        // onAddressesLoaded uses it.
        populateFields();
        loadOriginAddresses();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Calendar init
    // ═══════════════════════════════════════════════════════════════════

    public final void initCalendar() {
        // Starts from the current time. If the stored date is null or does not match the pattern,
        // the exception is swallowed and calendar stays at now.
        calendar = Calendar.getInstance();
        try {
            String dateString   = bookingState.getDate();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.TAIWAN);
            calendar.setTime(fmt.parse(dateString));
        } catch (Exception ignored) { }

        // Seeds the date and booked time from calendar, so the dialog opens on the stored booking
        // time or, if parsing failed, on the current time.
        pickedYear   = calendar.get(Calendar.YEAR);
        pickedMonth  = calendar.get(Calendar.MONTH);
        pickedDay    = calendar.get(Calendar.DAY_OF_MONTH);
        bookedHour   = calendar.get(Calendar.HOUR_OF_DAY);
        bookedMinute = calendar.get(Calendar.MINUTE);
    }

    // ═══════════════════════════════════════════════════════════════════
    // Populate
    // ═══════════════════════════════════════════════════════════════════

    public final void populateFields() {
        // Appends origin then destination, giving the index 0 and index 1 layout the rest of the
        // class relies on.
        points.add(bookingState.getFirstPoint());
        points.add(bookingState.getLastPoint());

        // The calendar is seeded here, but dateText below shows the raw stored string; the styled
        // form appears only after a confirm.
        initCalendar();
        // Name and phone are joined with no separator.
        nameText.setText(bookingState.getName() + bookingState.getPhone());
        editOrigin.setText(bookingState.getFirstPoint().getFullAddress());
        editDestination.setText(bookingState.getLastPoint().getFullAddress());
        dateText.setText(bookingState.getDate());
        // Integer.valueOf turns the pickup type into the one-based airport index; a non-numeric
        // value would throw here.
        selectedAirport =Integer.valueOf(bookingState.getPickupType()) ;


        // From here on, these text views are the store for the counts that the handlers and the
        // complete button parse.
        passengerNumberView.setText(String.valueOf(bookingState.getPassengers()));
        largeBaggageNumberView.setText(String.valueOf(bookingState.getLargeLug()));
        mediumBaggageNumberView.setText(String.valueOf(bookingState.getMidLug()));
        smallBaggageNumberView.setText(String.valueOf(bookingState.getSmallLug()));
        // Enable the passenger decrement button initially; updateButtonStates disables it at one passenger
        passengerMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
        passengerMinusButton.setEnabled(true);

        // Applies the bound rules to the counts just loaded from the booking.
        updateButtonStates();
    }

    /**
     * Sets the plus and minus buttons from the displayed counts: a plus button
     * is disabled once its count reaches 4 (and its minus button enabled), a
     * minus button is disabled at its lower bound (1 passenger, 0 baggage).
     */
    public final void updateButtonStates() {

        // Upper-bound checks come first. A button whose count matches no condition keeps its
        // previous state; for example a small-baggage count of 2 leaves both small buttons as the
        // layout set them.
        if (Integer.valueOf(passengerNumberView.getText().toString())>=4){
            passengerPlusButton.setBackgroundResource(R.drawable.ic_plus_btn_disable);
            passengerPlusButton.setEnabled(false);
            passengerMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            passengerMinusButton.setEnabled(true);

        }

        if(Integer.valueOf(smallBaggageNumberView.getText().toString())>=4){
            smallBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn_disable);
            smallBaggagePlusButton.setEnabled(false);
            smallBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            smallBaggageMinusButton.setEnabled(true);
        }
        if(Integer.valueOf(mediumBaggageNumberView.getText().toString())>=4){
            mediumBaggagePlusButton .setBackgroundResource(R.drawable.ic_plus_btn_disable);
            mediumBaggagePlusButton .setEnabled(false);
            mediumBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            mediumBaggageMinusButton.setEnabled(true);

        }
        if(Integer.valueOf(largeBaggageNumberView.getText().toString())>=4){
            largeBaggagePlusButton .setBackgroundResource(R.drawable.ic_plus_btn_disable);
            largeBaggagePlusButton .setEnabled(false);
            largeBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            largeBaggageMinusButton.setEnabled(true);

        }
        // Lower-bound checks: 1 for passengers, 0 for each baggage size. Integer.valueOf throws
        // NumberFormatException if a view's text is not an integer.
        if(Integer.valueOf(passengerNumberView.getText().toString())==1){
            passengerMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            passengerMinusButton.setEnabled(false);
        }
        if(Integer.valueOf(smallBaggageNumberView.getText().toString())==0){
            smallBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            smallBaggageMinusButton.setEnabled(false);
        }
        if(Integer.valueOf(mediumBaggageNumberView.getText().toString())==0){
            mediumBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            mediumBaggageMinusButton.setEnabled(false);
        }
        if(Integer.valueOf(largeBaggageNumberView.getText().toString())==0){
            largeBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            largeBaggageMinusButton.setEnabled(false);
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Listeners
    // ═══════════════════════════════════════════════════════════════════

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goBack comes from BaseFragment.
                goBack();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback always dismisses any progress dialog first, whatever the outcome.
                AirportChangeTask task = new AirportChangeTask(app, new ResultCallback<AirportChangeResult>() {
                    @Override
                    public void onResult(AirportChangeResult result) {
                        DialogUtils.dismissProgress();
                        // A null result or any status other than exactly "Ok" returns silently and
                        // leaves the fragment open.
                        if (result == null || !result.getStatus().equals("Ok")) {
                            return;
                        }
                        // On success the dialog button dismisses the dialog, notifies the listener
                        // if one is set, then navigates back, in that order.
                        DialogUtils.showGravityDialog(context, getString(R.string.note), getString(R.string.booking_airport_change_success), -1, getString(R.string.call_case_to_record), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if(listener != null) {
                                    listener.onAirportChanged();
                                }
                                goBack();

                            }
                        });



                    }
                });

                // Formats local time with no zone. Seconds come from calendar: 0 if the stored
                // date parsed, otherwise the seconds of the moment initCalendar ran.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String dateTimeString = sdf.format(calendar.getTime());
                // Counts are parsed from the number views at click time; the pin is sent as a
                // string, and the last two parameters are null.
                task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                        task.new AirportChangeParams(
                                dateTimeString,
                                selectedAirport,
                                points,
                                bookingState.getName(),
                                Integer.valueOf(passengerNumberView.getText().toString()),
                                Integer.valueOf(largeBaggageNumberView.getText().toString()),
                                Integer.valueOf(mediumBaggageNumberView.getText().toString()),
                                Integer.valueOf(smallBaggageNumberView.getText().toString()),
                                String.valueOf(bookingState.getPin()),
                                null,
                                null
                        )
                );
            }
        });
        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The row background reflects only whether the date text is empty.
                if (s.length() > 0) {
                    dateRow.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    dateRow.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared date dialog, building it on the first call.
                showDateTimeDialog();
            }
        });
        originList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // List rows are zero-based and airports one-based, so row 0 selects airport 1.
                selectedAirport = (position + 1);
                originAdapter.setSelectedPosition(position);
                // Replaces the "@airportNumber" placeholder in the resource text with one of two
                // fixed characters: the first for airport 1, the second for any other value.
                editOrigin.setText(getString(R.string.booking_airport_origin).replace("@airportNumber", selectedAirport == 1 ? "一" : "二"));

            }
        });
        passengerMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key must match a case in the switch exactly; an unmatched key falls through
                // and does nothing.
                onDecrementClicked("PassengerMinus");
            }
        });
        passengerPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIncrementClicked("PassengerPlus");
            }
        });
        smallBaggageMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDecrementClicked("SmallBaggageMinus");
            }
        });
        smallBaggagePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIncrementClicked("SmallBaggagePlus");
            }
        });
        mediumBaggageMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDecrementClicked("MediumBaggageMinus");
            }
        });
        mediumBaggagePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIncrementClicked("MediumBaggagePlus");
            }
        });
        largeBaggageMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDecrementClicked("LargeBaggageMinus");
            }
        });
        largeBaggagePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onIncrementClicked("LargeBaggagePlus");
            }
        });

        editDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target 1 with no keyword. The picked place comes back through onActivityResult
                // under request code 7.
                launchPlacePicker(1, null);
            }
        });
    }

    /**
     * Decrements a passenger or baggage counter by one, re-enables its plus
     * button and disables its minus button at the lower bound (passengers: 1,
     * baggage: 0).
     *
     * @param key one of {@code "PassengerMinus"}, {@code "SmallBaggageMinus"},
     *            {@code "MediumBaggageMinus"}, or {@code "LargeBaggageMinus"}.
     */
    public final void onDecrementClicked(String key) {
        switch (key) {
            case "PassengerMinus":
                passengerPlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                passengerPlusButton.setEnabled(true);
                // Subtracts one with no bound check of its own; the minus button being disabled at
                // the bound is what stops the count going lower.
                passengerNumberView.setText("" + (Integer.parseInt(passengerNumberView.getText().toString()) - 1));
                // Re-parses the new text, so passengerCount equals the displayed value.
                passengerCount = Integer.parseInt(passengerNumberView.getText().toString());
                // Any result below 4 keeps plus enabled; for example 4 becomes 3 and plus is
                // usable again.
                if (passengerCount < 4) {
                    passengerPlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                    passengerPlusButton.setEnabled(true);
                }
                // At 1 passenger, for example after 2 becomes 1, the minus button is disabled.
                if (passengerCount == 1) {
                    passengerMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    passengerMinusButton.setEnabled(false);
                }
                break;

            case "SmallBaggageMinus":
                smallBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                smallBaggagePlusButton.setEnabled(true);
                // Decrements the displayed count; the disabled minus button at 0 is what keeps it
                // from going negative.
                smallBaggageNumberView.setText("" + (Integer.parseInt(smallBaggageNumberView.getText().toString()) - 1));
                lastCount = Integer.parseInt(smallBaggageNumberView.getText().toString());

                baggageLimit = 4;
                // Every result is below 4 here, so plus ends up enabled.
                if (lastCount < baggageLimit) {
                    smallBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                    smallBaggagePlusButton.setEnabled(true);
                }
                // For example 1 becomes 0, which disables the small-baggage minus button.
                if (lastCount == 0) {
                    smallBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    smallBaggageMinusButton.setEnabled(false);
                }
                break;

            case "MediumBaggageMinus":
                mediumBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                mediumBaggagePlusButton.setEnabled(true);
                // Same pattern as the small baggage case, applied to the medium views.
                mediumBaggageNumberView.setText("" + (Integer.parseInt(mediumBaggageNumberView.getText().toString()) - 1));
                lastCount = Integer.parseInt(mediumBaggageNumberView.getText().toString());

                baggageLimit = 4;

                if (lastCount < baggageLimit) {
                    mediumBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                    mediumBaggagePlusButton.setEnabled(true);
                }
                // Reaching 0 disables the medium minus button.
                if (lastCount == 0) {
                    mediumBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    mediumBaggageMinusButton.setEnabled(false);
                }
                break;


            case "LargeBaggageMinus":
                largeBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                largeBaggagePlusButton.setEnabled(true);
                // Same pattern, applied to the large baggage views.
                largeBaggageNumberView.setText("" + (Integer.parseInt(largeBaggageNumberView.getText().toString()) - 1));
                lastCount = Integer.parseInt(largeBaggageNumberView.getText().toString());

                baggageLimit = 4;

                if (lastCount < baggageLimit) {
                    largeBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn);
                    largeBaggagePlusButton.setEnabled(true);
                }
                // Reaching 0 disables the large minus button.
                if (lastCount == 0) {
                    largeBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    largeBaggageMinusButton.setEnabled(false);
                }
                break;


        }

    }

    /**
     * Increments a passenger or baggage counter by one, enables its minus
     * button and disables its plus button once the count reaches 4.
     *
     * @param key one of {@code "PassengerPlus"}, {@code "SmallBaggagePlus"},
     *            {@code "MediumBaggagePlus"}, or {@code "LargeBaggagePlus"}.
     */
    public final void onIncrementClicked(String key) {
        switch (key) {
            case "PassengerPlus":
                // Reads the current text, writes the value plus one, and caches the value from
                // before the increment.
                passengerCount = Integer.valueOf(passengerNumberView.getText().toString());
                passengerNumberView.setText(String.valueOf(passengerCount + 1));
                // After any increment the count is at least 2, so minus is always enabled.
                passengerMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                passengerMinusButton.setEnabled(true);

                // For example 3 becomes 4 and plus is disabled, capping passengers at 4 through
                // the UI.
                if (Integer.valueOf(passengerNumberView.getText().toString())>=4){
                    passengerPlusButton.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    passengerPlusButton.setEnabled(false);
                }
               break;

            case "SmallBaggagePlus":
                // lastCount holds the value before the increment, not the new one.
                lastCount = Integer.valueOf(smallBaggageNumberView.getText().toString());
                this.smallBaggageNumberView.setText(String.valueOf(lastCount + 1));
                this.smallBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                this.smallBaggageMinusButton.setEnabled(true);

                // At 4, for example after 3 becomes 4, the small plus button is disabled.
                if(Integer.valueOf(smallBaggageNumberView.getText().toString())>=4){
                    this.smallBaggagePlusButton.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    this.smallBaggagePlusButton.setEnabled(false);
                }


               break;

            case "MediumBaggagePlus":
              // Same pattern as the small baggage case, applied to the medium views.
              lastCount = Integer.valueOf(mediumBaggageNumberView.getText().toString());
              mediumBaggageNumberView.setText(String.valueOf(lastCount + 1));
              mediumBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
              mediumBaggageMinusButton.setEnabled(true);

              if(Integer.valueOf(mediumBaggageNumberView .getText().toString())>=4){
                  mediumBaggagePlusButton .setBackgroundResource(R.drawable.ic_plus_btn_disable);
                  mediumBaggagePlusButton .setEnabled(false);
                }
               break;
            case "LargeBaggagePlus":
                // Same pattern, applied to the large baggage views.
                lastCount = Integer.valueOf(largeBaggageNumberView.getText().toString());
                largeBaggageNumberView.setText(String.valueOf(lastCount + 1));
                largeBaggageMinusButton.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                largeBaggageMinusButton.setEnabled(true);

                if(Integer.valueOf(largeBaggageNumberView .getText().toString())>=4){
                    largeBaggagePlusButton .setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    largeBaggagePlusButton .setEnabled(false);
                }
               break;

        }

    }

    // ═══════════════════════════════════════════════════════════════════

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 matches launchPlacePicker; a cancelled result or missing data is ignored.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            // The "point" extra is cast unchecked to an address list; it needs at least two
            // entries or get(1) below throws.
            java.util.ArrayList<com.obtetec.GetTaxi.data.Address> result = (java.util.ArrayList<com.obtetec.GetTaxi.data.Address>) data.getSerializableExtra("point");
            // Only the destination at index 1 is replaced; the origin in points and editOrigin
            // stays as it was.
            if (result.get(1) != null && result.get(0).getFullAddress().length() > 0) {
                points.set(1, result.get(1));
                editDestination.setText(points.get(1).getFullAddress());
            }
        }
    }

    public final void launchPlacePicker(int target, com.obtetec.GetTaxi.data.Address address) {
        // Sends the current points list together with fixed extras, including isOriginLock true
        // and isDestLock false; the address, when given, goes in under "keyword".
        Intent intent = new Intent(context, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", points);
        bundle.putInt("midWaysCount", 2);
        bundle.putBoolean("isFromBooking", true);
        bundle.putBoolean("isOriginLock", true);
        bundle.putBoolean("isDestLock", false);
        bundle.putInt("target", target);
        bundle.putSerializable("disp_msg", null);
        bundle.putString("addr_desc", "");
        bundle.putString("msg_callcar", "");
        if (address != null) {
            bundle.putSerializable("keyword", address);
        }
        intent.putExtras(bundle);
        // Request code 7 must match the check in onActivityResult.
        startActivityForResult(intent, 7);
    }


    // ═══════════════════════════════════════════════════════════════════
    // Date dialog
    // ═══════════════════════════════════════════════════════════════════

    public final void showDateTimeDialog() {
        // Built only once; later calls just show the same dialog, so its minimum date, its today
        // reference and its widget values come from that first build.
        if (dateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View view = requireActivity().getLayoutInflater()
                    .inflate(R.layout.dialog_booking_date_time, null, false);
            builder.setView(view);
            dateDialog = builder.create();

            MtaxiButton btnInstant  = view.findViewById(R.id.btn_delivery_instant);
            MtaxiButton btnCancel   = view.findViewById(R.id.btn_cancel);
            MtaxiButton btnConfirm  = view.findViewById(R.id.btn_confirm);
            DatePicker  datePicker  = view.findViewById(R.id.date_picker);
            MtaxiButton btnTime     = view.findViewById(R.id.btn_time);

            // Seeds the working time from the booked time.
            pickedHour   = bookedHour;
            pickedMinute = bookedMinute;

            // today is captured once; it serves both as the date picker's minimum and as the
            // reference for showTimePicker's same-day time limit.
            Calendar today = Calendar.getInstance();
            datePicker.setMinDate(today.getTimeInMillis());
            // Moves the picker to the seeded date; its zero-based months match pickedMonth.
            datePicker.updateDate(pickedYear, pickedMonth, pickedDay);
            // Shows the booked time zero-padded, e.g. "08:05".
            btnTime.setText(String.format("%02d:%02d",bookedHour, bookedMinute));

            btnTime.setOnClickListener(v ->
                    showTimePicker(btnTime, datePicker, today, v));

            // The instant option is shown dimmed and disabled.
            btnInstant.setAlpha(0.5f);
            btnInstant.setEnabled(false);

            btnCancel.setOnClickListener(v -> onDateCancelClicked(v));
            // Confirm reads the date picker and the working time, then commits them through
            // onDateConfirmClicked.
            btnConfirm.setOnClickListener(v ->
                    onDateConfirmClicked(datePicker, v));
        }
        // Shows the dialog whether it was just built or reused.
        dateDialog.show();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Setter
    // ═══════════════════════════════════════════════════════════════════

    public void setListener(AirportChangeListener listener) {
        // Optional: the success handler checks it for null before calling it.
        this.listener = listener;
    }

    /**
     * Callback fired once, from the success dialog's button, before the fragment navigates back.
     */
    public interface AirportChangeListener {
        void onAirportChanged();
    }
}
