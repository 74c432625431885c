/*
 * Edits one reminder held in bookingRemind, which every handler here reads or changes and which
 * showRemind copies into the three text views. The reminder comes from the arguments or starts out
 * new, and an empty notify time is set to the current moment. Origin and destination open
 * AutocompleteAddress for a result, and onActivityResult uses the request code to decide which
 * location the returned address fills. The time comes from a date dialog followed by a time
 * dialog. Saving checks both locations and sends the reminder through NotYetStartedTask, whose
 * callback either stores the returned serial and goes back or shows a no-response dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obtetec.GetTaxi.AutocompleteAddress;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 預約提醒 - 編輯: edits the reminder passed as "bookingRemind" (an empty one creates a new
 * reminder): origin, destination and the time to be reminded. Saving sends it to the server and
 * goes back to the list.
 */
public class BookingRemindEditFragment extends BaseFragment {
    /**
     * onActivityResult tells the two fields apart only by these codes, so they must stay distinct.
     */
    private static final int REQUEST_ORIGIN = 1;
    private static final int REQUEST_DESTINATION = 2;

    public View rootView;
    public TextView originText;
    public TextView destinationText;
    public TextView notifyTimeText;
    public MtaxiButton backButton;
    public MtaxiButton saveButton;
    public BookingRemind bookingRemind;
    /**
     * The same pattern writes the default time, formats picked times and parses the stored time in
     * pickTime, so a stored time in any other form fails to parse and the pickers start at now.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_booking_remind_edit, container, false);
        originText = rootView.findViewById(R.id.text_origin);
        destinationText = rootView.findViewById(R.id.text_destination);
        notifyTimeText = rootView.findViewById(R.id.text_notify_time);
        backButton = rootView.findViewById(R.id.btn_back);
        saveButton = rootView.findViewById(R.id.btn_save);

        Bundle args = getArguments();
        // Missing arguments and a missing key both lead to the new, empty reminder below.
        bookingRemind = args != null ? (BookingRemind) args.getSerializable("bookingRemind") : null;
        if (bookingRemind == null) {
            bookingRemind = new BookingRemind();
        }
        // A null or zero-length time is filled here, which keeps showRemind and pickTime from ever
        // meeting a null notify time.
        if (bookingRemind.getNotifyTime() == null || bookingRemind.getNotifyTime().length() == 0) {
            bookingRemind.setNotifyTime(timeFormat.format(Calendar.getInstance().getTime()));
        }
        // Views and bookingRemind must both be set before this, since showRemind reads them.
        showRemind();
        setListeners();
        return rootView;
    }

    public final void showRemind() {
        // An unset location shows as empty text rather than failing on null.
        originText.setText(bookingRemind.getOnLocation() != null ? bookingRemind.getOnLocation().getFullAddress() : "");
        destinationText.setText(bookingRemind.getOffLocation() != null ? bookingRemind.getOffLocation().getFullAddress() : "");
        notifyTimeText.setText(bookingRemind.getNotifyTime());
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        originText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current origin, possibly null, with isDest false; the destination
                // handler passes true and its own request code.
                pickAddress(bookingRemind.getOnLocation(), false, REQUEST_ORIGIN);
            }
        });
        destinationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAddress(bookingRemind.getOffLocation(), true, REQUEST_DESTINATION);
            }
        });
        notifyTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public final void pickAddress(Address current, boolean isDest, int requestCode) {
        Intent intent = new Intent(getActivity(), AutocompleteAddress.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", current);
        bundle.putBoolean("isDest", isDest);
        intent.putExtras(bundle);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, requestCode);
    }

    /** Date first, then time of day; the reminder keeps the "yyyy/MM/dd HH:mm" form. */
    public final void pickTime() {
        final Calendar time = Calendar.getInstance();
        try {
            // The calendar keeps its seconds from now, but the pattern has no seconds, so they
            // never reach the stored time.
            time.setTime(timeFormat.parse(bookingRemind.getNotifyTime()));
        } catch (ParseException e) {
            // an unreadable time starts the pickers at now
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change here, so hour and minute still hold the parsed
                // time that seeds the time dialog. The month is zero-based on both sides.
                time.set(year, month, dayOfMonth);
                // The time dialog opens only after a date is chosen. The reminder changes only in
                // onTimeSet, so cancelling either dialog leaves it as it was.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        time.set(Calendar.MINUTE, minute);
                        bookingRemind.setNotifyTime(timeFormat.format(time.getTime()));
                        showRemind();
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            }
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the reminder untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Address address = (Address) data.getSerializableExtra("address");
        if (address == null) {
            return;
        }
        // Any other request code changes nothing, though the views are still redrawn.
        if (requestCode == REQUEST_ORIGIN) {
            bookingRemind.setOnLocation(address);
        } else if (requestCode == REQUEST_DESTINATION) {
            bookingRemind.setOffLocation(address);
        }
        showRemind();
    }

    /** Origin and destination are both needed; the reminder is saved under the tab's name. */
    public final void save() {
        if (bookingRemind.getOnLocation() == null || bookingRemind.getOffLocation() == null) {
            DialogUtils.showGravityDialog(getActivity(), getString(R.string.note),
                    getString(R.string.menu_history_booking_remind_address_hint), -1,
                    getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        // The name is overwritten on each save, also for a reminder that came in with its own.
        bookingRemind.setName(getString(R.string.menu_history_tab_booking_remind));
        DialogUtils.showWaiting(getActivity());
        TaxiApp taxiApp = (TaxiApp) getActivity().getApplicationContext();
        NotYetStartedTask task = new NotYetStartedTask(taxiApp, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer sn) {
                DialogUtils.dismissProgress();
                // The task can end after the fragment has left its activity, and getString and
                // getActivity would fail then, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                // A null serial is the task's failure signal; a non-null one is kept on the local
                // reminder before leaving.
                if (sn != null) {
                    bookingRemind.setSn(sn);
                    goBack();
                } else {
                    DialogUtils.showGravityDialog(getActivity(), getString(R.string.note),
                            getString(R.string.no_resp), -1, getString(R.string.understand),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        // The task runs on an executor of its own, not AsyncTask's default one, and
        // BookingRemindWrapper is an inner class of the task, so it is built from this task
        // instance.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new BookingRemindWrapper(bookingRemind));
    }
}
