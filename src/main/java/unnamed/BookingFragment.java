/*
 * Reads its arguments once in onCreateView and fills the form with defaults: the booker's name and
 * phone, the time as now plus addBookingTime minutes, one passenger and no baggage. A reminder of
 * the same booking type may then override these before the options, route and time are shown.
 * Routes come back from PlaceActivity or the airport map through onActivityResult under "point"
 * and replace the list. requestEstimate maps spinner positions back to the setting lists by index
 * and runs BookingEstimateTask behind a waiting dialog. showEstimate either shows the server's
 * message or opens the estimate screen.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obtetec.GetTaxi.booking.BookingAirportMapEditActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingCarType;
import com.obtetec.GetTaxi.data.BookingContact;
import com.obtetec.GetTaxi.data.BookingEstimate;
import com.obtetec.GetTaxi.data.BookingHours;
import com.obtetec.GetTaxi.data.BookingOtherFee;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * The booking form of one booking type (one tab of BookingMainActivity): route, time, passenger,
 * car type, hours, flight, note and pay method; an airport pick-up has its pick-up point picked on the
 * airport map (BookingAirportMapEditActivity) among the airports of the airport list. "Estimate" asks
 * BookingEstimateTask for the fare and opens BookingEstimateFragment, where the booking is sent.
 */
public class BookingFragment extends BaseFragment {
    /**
     * Both screens hand back a route, and onActivityResult treats the two codes the same way.
     */
    public static final int REQUEST_POINTS = 1;
    public static final int REQUEST_AIRPORT_POINT = 2;

    /**
     * Route in order: pick-up first, then midway stops, then drop-off last. Entries may be null;
     * showPoints skips them, and requestEstimate needs the first and last to be set.
     */
    public ArrayList<Address> points;
    public BookingSetting bookingSetting;
    public boolean isToList;
    public String callCarMessage;
    /** The booking screen was opened for booking only, not as a way to call a car now. */
    public boolean isBookOnly;
    /**
     * Minutes added to the current time for the first booking time shown.
     */
    public int addBookingTime;
    public BookingRemind bookingRemind;
    public String airportTerminal;
    public PayMethod selectedPayMethod;
    public String promoCode;

    /**
     * The chosen time. The pickers change it in place, and both showTime and requestEstimate
     * format it as "yyyy-MM-dd HH:mm".
     */
    public Calendar bookingTime;
    public View rootView;
    public TextView pointsText;
    public TextView timeText;
    public TextView airportPickupText;
    public EditText nameEdit;
    public EditText phoneEdit;
    public EditText passengersEdit;
    public EditText baggageEdit;
    public EditText flightEdit;
    public EditText memoEdit;
    public Spinner carTypeSpinner;
    public Spinner hoursSpinner;
    public Spinner payMethodSpinner;
    public MtaxiButton estimateButton;

    public static BookingFragment newInstance(ArrayList<Address> points, BookingSetting bookingSetting,
            boolean isToList, String callCarMessage, boolean isBookOnly, int addBookingTime,
            BookingRemind bookingRemind, String airportTerminal, PayMethod selectedPayMethod, String promoCode) {
        // These keys must match the ones read in onCreateView, spellings included
        // ("selectedPaymethod", "msg_callcar").
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", points);
        bundle.putSerializable("bookingSetting", bookingSetting);
        bundle.putBoolean("isToList", isToList);
        bundle.putString("msg_callcar", callCarMessage);
        bundle.putBoolean("isBookOnly", isBookOnly);
        bundle.putInt("addBookingTime", addBookingTime);
        bundle.putSerializable("bookingRemind", bookingRemind);
        bundle.putString("airportTerminal", airportTerminal);
        bundle.putSerializable("selectedPaymethod", selectedPayMethod);
        bundle.putString("promoCode", promoCode);
        BookingFragment fragment = new BookingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle from newInstance is used without a null check.
        Bundle bundle = getArguments();
        points = (ArrayList<Address>) bundle.getSerializable("point");
        if (points == null) {
            points = new ArrayList<>();
        }
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        isToList = bundle.getBoolean("isToList");
        callCarMessage = bundle.getString("msg_callcar", "");
        isBookOnly = bundle.getBoolean("isBookOnly");
        addBookingTime = bundle.getInt("addBookingTime");
        bookingRemind = (BookingRemind) bundle.getSerializable("bookingRemind");
        airportTerminal = bundle.getString("airportTerminal", "");
        selectedPayMethod = (PayMethod) bundle.getSerializable("selectedPaymethod");
        promoCode = bundle.getString("promoCode", "");

        rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        pointsText = rootView.findViewById(R.id.text_points);
        timeText = rootView.findViewById(R.id.text_time);
        airportPickupText = rootView.findViewById(R.id.text_airport_pickup);
        nameEdit = rootView.findViewById(R.id.edit_name);
        phoneEdit = rootView.findViewById(R.id.edit_phone);
        passengersEdit = rootView.findViewById(R.id.edit_passengers);
        baggageEdit = rootView.findViewById(R.id.edit_baggage);
        flightEdit = rootView.findViewById(R.id.edit_flight);
        memoEdit = rootView.findViewById(R.id.edit_memo);
        carTypeSpinner = rootView.findViewById(R.id.spinner_car_type);
        hoursSpinner = rootView.findViewById(R.id.spinner_hours);
        payMethodSpinner = rootView.findViewById(R.id.spinner_pay_method);
        estimateButton = rootView.findViewById(R.id.btn_estimate);

        bookingTime = Calendar.getInstance();
        // For example, addBookingTime 30 at 14:10 gives 14:40.
        bookingTime.add(Calendar.MINUTE, addBookingTime);
        nameEdit.setText(app.getAppStrings().getName());
        phoneEdit.setText(app.getAppStrings().getPhone());
        memoEdit.setText(callCarMessage);
        passengersEdit.setText("1");
        baggageEdit.setText("0");
        // applyRemind must run before showPoints so the reminder's route is the one shown. It also
        // overrides the passenger, baggage and memo values set just above.
        applyRemind();
        bindOptions();
        showPoints();
        showTime();

        pointsText.setOnClickListener(v -> openPlace());
        timeText.setOnClickListener(v -> pickDate());
        airportPickupText.setOnClickListener(v -> openAirportMap());
        estimateButton.setOnClickListener(v -> requestEstimate());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened on the booking list: it is shown once, over the form.
        if (isToList && getParentFragmentManager().findFragmentByTag("bookingState") == null
                && activity.getSupportFragmentManager().findFragmentByTag("bookingState") == null) {
            // Cleared before showing, so later resumes, such as when the list is popped, leave the
            // form as it is.
            isToList = false;
            showFragment(new BookingStateFragment(), "bookingState");
        }
    }

    /** A reminder of this booking type fills the form with the booking it reminds of. */
    public final void applyRemind() {
        // A reminder of another booking type leaves the form unchanged. getType must not be null,
        // because equals is called on it.
        if (bookingRemind == null || !bookingRemind.getType().equals(bookingSetting.getTypes())) {
            return;
        }
        ArrayList<Address> remindPoints = new ArrayList<>();
        if (bookingRemind.getOnLocation() != null) {
            remindPoints.add(bookingRemind.getOnLocation());
        }
        if (bookingRemind.getMidwayLocation() != null) {
            remindPoints.addAll(bookingRemind.getMidwayLocation());
        }
        if (bookingRemind.getOffLocation() != null) {
            remindPoints.add(bookingRemind.getOffLocation());
        }
        // When the reminder has no locations, the route passed in stays.
        if (remindPoints.size() > 0) {
            points = remindPoints;
        }
        // A reminder made on the booking detail carries no passengers: the form keeps its one.
        if (bookingRemind.getPassengers() > 0) {
            passengersEdit.setText(String.valueOf(bookingRemind.getPassengers()));
        }
        // Baggage is always taken from the reminder, even 0, unlike passengers.
        baggageEdit.setText(String.valueOf(bookingRemind.getBaggage()));
        if (bookingRemind.getMemo() != null) {
            memoEdit.setText(bookingRemind.getMemo());
        }
    }

    public final void bindOptions() {
        ArrayList<String> carTypes = new ArrayList<>();
        if (bookingSetting.getCarTypes() != null) {
            for (BookingCarType carType : bookingSetting.getCarTypes()) {
                carTypes.add(carType.getName());
            }
        }
        // Spinner positions equal list indexes; requestEstimate relies on this to find the car
        // type id by position.
        carTypeSpinner.setAdapter(spinnerAdapter(carTypes));
        carTypeSpinner.setVisibility(carTypes.isEmpty() ? View.GONE : View.VISIBLE);

        ArrayList<String> hours = new ArrayList<>();
        // A null getDisplayHour counts as false, so the hours spinner is hidden.
        if (Boolean.TRUE.equals(bookingSetting.getDisplayHour()) && bookingSetting.getHours() != null) {
            for (BookingHours hour : bookingSetting.getHours()) {
                hours.add(hour.getDisplay());
            }
        }
        hoursSpinner.setAdapter(spinnerAdapter(hours));
        hoursSpinner.setVisibility(hours.isEmpty() ? View.GONE : View.VISIBLE);

        ArrayList<String> payMethods = new ArrayList<>();
        int selected = 0;
        if (bookingSetting.getPayMethod() != null) {
            for (int i = 0; i < bookingSetting.getPayMethod().size(); i++) {
                PayMethod payMethod = bookingSetting.getPayMethod().get(i);
                payMethods.add(payMethod.getTitle());
                // Matches on payUi. If several methods match, the last one wins; if none match,
                // the first is selected.
                if (selectedPayMethod != null && selectedPayMethod.getPayUi() == payMethod.getPayUi()) {
                    selected = i;
                }
            }
        }
        payMethodSpinner.setAdapter(spinnerAdapter(payMethods));
        payMethodSpinner.setVisibility(payMethods.isEmpty() ? View.GONE : View.VISIBLE);
        if (!payMethods.isEmpty()) {
            payMethodSpinner.setSelection(selected);
        }

        // The flight field and the airport pick-up point appear only for "AirportPickUp"; the
        // second copies the first's visibility.
        flightEdit.setVisibility("AirportPickUp".equals(bookingSetting.getTypes()) ? View.VISIBLE : View.GONE);
        airportPickupText.setVisibility(flightEdit.getVisibility());
    }

    public final ArrayAdapter<String> spinnerAdapter(ArrayList<String> items) {
        // context is the one stored in onAttach.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public final void showPoints() {
        StringBuilder text = new StringBuilder();
        // Null points are skipped, so a route of A, null, C is shown as "A → C".
        for (Address point : points) {
            if (point != null) {
                if (text.length() > 0) {
                    text.append(" → ");
                }
                text.append(point.getFullAddress());
            }
        }
        pointsText.setText(text.toString());
        // Shows the pick-up point, or an empty text when there is none.
        airportPickupText.setText(points.size() > 0 && points.get(0) != null ? points.get(0).getFullAddress() : "");
    }

    public final void showTime() {
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(bookingTime.getTime()));
    }

    public final void openPlace() {
        // PlaceActivity gets the current route, the memo and the midway-stop limit. Its answer
        // comes back in onActivityResult under REQUEST_POINTS.
        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", points);
        bundle.putInt("target", 0);
        bundle.putBoolean("isFromBooking", true);
        bundle.putInt("midWaysCount", bookingSetting.getMidWaysCount());
        bundle.putString("msg_callcar", memoEdit.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_POINTS);
    }

    /**
     * The airport map lists the airports of the airport list, which is loaded once; it starts at the
     * pick-up point when there is one and hands back the points with the picked one first.
     */
    public final void openAirportMap() {
        // When the airport list is empty it is loaded first, and the method then calls itself
        // again. The list is stored before that second call, so the second call goes on to open
        // the map. An empty or failed load shows no_resp and stops.
        if (app.getAddresses() == null || app.getAddresses().isEmpty()) {
            DialogUtils.showWaitingWithMessage(activity, getString(R.string.waiting));
            AddressLoadTask task = new AddressLoadTask(airports -> {
                DialogUtils.dismissProgress();
                if (airports == null || airports.isEmpty()) {
                    DialogUtils.showGravityDialog(activity, getString(R.string.note), getString(R.string.no_resp), -1);
                    return;
                }
                app.setAddresses(airports);
                openAirportMap();
            });
            // The flag is true only for the "zh-TW" language.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new AddressLoadParams(app.getLanguage().equals("zh-TW")));
            return;
        }
        Intent intent = new Intent(activity, BookingAirportMapEditActivity.class);
        // No "point" extra is sent when the route is empty.
        if (points.size() > 0) {
            intent.putExtra("point", points);
        }
        startActivityForResult(intent, REQUEST_AIRPORT_POINT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the current route.
        if ((requestCode == REQUEST_POINTS || requestCode == REQUEST_AIRPORT_POINT) && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Address> result = (ArrayList<Address>) data.getSerializableExtra("point");
            if (result != null) {
                points = result;
                showPoints();
            }
            // The memo is replaced only when the extra is present, so a screen that does not send
            // it keeps the typed note.
            if (data.hasExtra("msg_callcar")) {
                memoEdit.setText(data.getStringExtra("msg_callcar"));
            }
        }
    }

    public final void pickDate() {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is stored at once, then the time dialog opens. Cancelling the time
                // dialog keeps the new date with the old hour and minute.
                bookingTime.set(year, month, dayOfMonth);
                showTime();
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        bookingTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        bookingTime.set(Calendar.MINUTE, minute);
                        showTime();
                    }
                }, bookingTime.get(Calendar.HOUR_OF_DAY), bookingTime.get(Calendar.MINUTE), true).show();
            }
        }, bookingTime.get(Calendar.YEAR), bookingTime.get(Calendar.MONTH), bookingTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Surrounding blanks are trimmed, so "2 " gives 2. Empty or non-numeric text such as "two"
     * gives 0.
     */
    public final int parseCount(EditText edit) {
        try {
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final void requestEstimate() {
        // A booking needs a pick-up and a drop-off point.
        if (points.size() < 2 || points.get(0) == null || points.get(points.size() - 1) == null) {
            // The place picker opens so the missing point can be chosen.
            openPlace();
            return;
        }

        int carTypeId = 0;
        // The id defaults to 0 when there are no car types or the position is out of range.
        if (bookingSetting.getCarTypes() != null && carTypeSpinner.getSelectedItemPosition() >= 0
                && carTypeSpinner.getSelectedItemPosition() < bookingSetting.getCarTypes().size()) {
            carTypeId = bookingSetting.getCarTypes().get(carTypeSpinner.getSelectedItemPosition()).getId();
        }
        int hours = 0;
        // The spinner is visible only when the hours list is non-empty, so the position indexes
        // into a filled list.
        if (hoursSpinner.getVisibility() == View.VISIBLE && hoursSpinner.getSelectedItemPosition() >= 0) {
            hours = bookingSetting.getHours().get(hoursSpinner.getSelectedItemPosition()).getHours();
        }
        // The spinner's choice wins. When the setting has no pay methods, the method passed in is
        // used, or else a new PayMethod.
        PayMethod payMethod = selectedPayMethod != null ? selectedPayMethod : new PayMethod();
        if (bookingSetting.getPayMethod() != null && payMethodSpinner.getSelectedItemPosition() >= 0
                && payMethodSpinner.getSelectedItemPosition() < bookingSetting.getPayMethod().size()) {
            payMethod = bookingSetting.getPayMethod().get(payMethodSpinner.getSelectedItemPosition());
        }
        // No other fees are sent.
        ArrayList<BookingOtherFee> otherFees = new ArrayList<>();

        // Final so the callback can pass the name and phone as they were at the tap into
        // BookingContact.
        final String name = nameEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        // The same formatted time fills two fields of the request.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(bookingTime.getTime());

        DialogUtils.showWaitingWithMessage(activity, getString(R.string.waiting));
        BookingEstimateTask task = new BookingEstimateTask(app, new ResultCallback<BookingEstimate>() {
            @Override
            public void onResult(BookingEstimate estimate) {
                DialogUtils.dismissProgress();
                showEstimate(estimate, new BookingContact(name, phone));
            }
        });
        // The postal code is taken from the pick-up point, which the check above guarantees is
        // set.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new BookingRequest(
                bookingSetting.getTypes(), dateTime, points, hours, name, phone, phone,
                memoEdit.getText().toString(), parseCount(passengersEdit), parseCount(baggageEdit), carTypeId,
                otherFees, getString(R.string.appTypeNew), dateTime, null, "", airportTerminal, payMethod,
                true, false, points.get(0).getPostalCode(), flightEdit.getText().toString()));
    }

    public final void showEstimate(BookingEstimate estimate, BookingContact contact) {
        if (estimate == null) {
            DialogUtils.showGravityDialog(activity, getString(R.string.note), getString(R.string.no_resp), -1);
            return;
        }
        // Either status "Err" or any non-empty message counts as a refusal and shows the message;
        // only an estimate with no message moves on.
        if ("Err".equals(estimate.getStatus()) || (estimate.getMsg() != null && estimate.getMsg().length() > 0)) {
            DialogUtils.showGravityDialog(activity, getString(R.string.note), estimate.getMsg(), -1);
            return;
        }
        Address origin = points.get(0);
        BookingEstimateFragment fragment = new BookingEstimateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookingEstimate", estimate);
        bundle.putSerializable("contact", contact);
        // The flag is true only when the pick-up point's dph has fleet id "B330".
        bundle.putBoolean("isB330", origin.getDph() != null && "B330".equals(origin.getDph().getFleetId()));
        fragment.setArguments(bundle);
        // The estimate screen is kept on the back stack, so going back returns to this form with
        // its values intact.
        showFragment(fragment, "bookingEstimateFragment");
    }
}
