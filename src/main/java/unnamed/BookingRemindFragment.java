/*
 * Lists the user's taxi booking reminders and saves a new one handed in through the fragment
 * arguments. onCreateView finds the views, wires the add button, asks for calendar access, takes
 * any pending reminder from the arguments into the bookingRemind field and builds the adapter. On
 * resume, a pending reminder is first moved to no earlier than now, then saved by
 * NotYetStartedTask. saveCallback then reloads the list, stores the returned serial on the
 * reminder, sets an exact alarm and adds a calendar event. Without a pending reminder, onResume
 * only runs BookingRemindQueryTask, whose listCallback refills the adapter.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.GetTaxi.AlarmReceiver;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 預約提醒 - 清單
 */
public class BookingRemindFragment extends BaseFragment {

    public View rootView;
    public ClickableRecyclerView recyclerView;
    public BookingRemindAdapter adapter;

    /**
     * Pending reminder taken from the arguments; while it is non-null, onResume saves it instead
     * of only listing. It is cleared only after a successful save, so after a failed save the next
     * onResume submits it again.
     */
    public BookingRemind bookingRemind;
    public SharedPreferences preferences;
    public MtaxiButton addButton;
    /**
     * Last query started, kept so that a still-running query can be cancelled before a new one
     * starts.
     */
    public BookingRemindQueryTask loadTask;

    /**
     * Receives the serial number the save produced; null is treated as no response and shows a
     * notice instead.
     */
    public final ResultCallback<Integer> saveCallback = new ResultCallback<Integer>() {
        @Override
        public void onResult(Integer result) {
            DialogUtils.dismissProgress();

            if(result != null){
                loadBookings();

                // setAlarm and addToCalendar use the activity and getString, so they only run
                // while the fragment is attached; the serial must be set first because both key
                // the alarm and the event on it.
                if(bookingRemind != null && isAdded()) {
                    bookingRemind.setSn(result);
                    setAlarm();
                    addToCalendar();
                }

                bookingRemind = null;
            }
            else{
                if(isAdded()) {
                    DialogUtils.showGravityDialog(activity, getString(R.string.note),
                            getString(R.string.no_resp), -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    };

    /**
     * Replaces the whole adapter content on each result; a null or empty list leaves the list
     * empty.
     */
    public ResultCallback<ArrayList<BookingRemind>> listCallback = new ResultCallback<ArrayList<BookingRemind>>() {
        @Override
        public void onResult(ArrayList<BookingRemind> reminders) {
            // The adapter only exists after setupRecyclerView has run, so results that arrive
            // earlier are dropped.
            if(adapter == null)
                return;

            adapter.clearItems();
            if(reminders != null && reminders.size() > 0)
                adapter.addItems(reminders);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_booking_remind_list, container, false);

        findViews();
        setupAddButton();
        // Must follow findViews, because it ends in setupRecyclerView, which needs recyclerView.
        initPermissionsAndArgs();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bookingRemind != null) {
            ensureFutureTime();
            bookingRemind.setName(activity.getString(R.string.menu_history_tab_booking_remind));
            // Each save gets its own new single-thread executor, so saves never queue behind a
            // running list query.
            final NotYetStartedTask upsertTask = new NotYetStartedTask(app, saveCallback);
            upsertTask.executeOnExecutor(Executors.newSingleThreadExecutor(), upsertTask.new BookingRemindWrapper(bookingRemind));
        } else {
            loadBookings();
        }

    }

    /**
     * Moves a past notify time up to now, with minute precision. Example: notify 10:00 and now
     * 10:05 gives -5 minutes, so the time becomes the current time. The integer division truncates
     * toward zero, so a time just 30 seconds in the past gives 0 and is kept. A notify time that
     * does not parse is rethrown unchecked.
     */
    public final void ensureFutureTime() {
        final SimpleDateFormat inputDateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date bookingTime = inputDateformat.parse(bookingRemind.getNotifyTime());
            Date currentTime = Calendar.getInstance().getTime();

            int remindBeforeMinute = (int) ((bookingTime.getTime() - currentTime.getTime()) / 60 / 1000);
            if (remindBeforeMinute < 0) {
                bookingRemind.setNotifyTime(inputDateformat.format(currentTime));
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public final void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        addButton = rootView.findViewById(R.id.btn_add);
    }

    /**
     * Does nothing when detached. Otherwise it starts a query for the appTypeNew type, whose
     * result goes to listCallback.
     */
    public final void loadBookings() {
        if (activity == null || !isAdded()) {
            return;
        }

        // Only a task that is already RUNNING is cancelled; a task still waiting to run is left
        // alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new BookingRemindQueryTask(app, listCallback);
        loadTask.executeOnExecutor(Executors.newSingleThreadExecutor(), loadTask.new QueryParams(getString(R.string.appTypeNew)));
    }

    /**
     * Takes the first visible primary calendar. It returns 0 when there is none or when the query
     * returns a null cursor, and narrows the long id to int.
     */
    public int getPrimaryCalendarId() {
        long calendarId = 0;
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        Cursor calCursor = activity.getContentResolver().query(
                calendarUri, null,
                CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + " = 1",
                null, null);
        if (calCursor != null && calCursor.moveToFirst()) {
            calendarId = calCursor.getLong(calCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        if (calCursor != null) {
            calCursor.close();
        }
        return (int) calendarId;
    }

    /**
     * Builds a one-hour busy event from the notify time, for example 14:30 to 15:30, in the
     * device's default time zone. An unparsable time is rethrown unchecked.
     */
    public final ContentValues buildCalendarEvent() {
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        SimpleDateFormat inputDateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            startTime.setTime(inputDateformat.parse(bookingRemind.getNotifyTime()));
            endTime.setTime(inputDateformat.parse(bookingRemind.getNotifyTime()));
            endTime.add(Calendar.MINUTE, 60);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        StringBuilder midwayLoc = new StringBuilder("");
        // The check reads the midway names, but the text comes from getMidwayLocation. Each
        // address gets its own midway label.
        if (bookingRemind.getMidwayAddressNames() != null && bookingRemind.getMidwayAddressNames().size() > 0) {
            List<Address> midwayLocation = bookingRemind.getMidwayLocation();
            for (Address address : midwayLocation) {
                midwayLoc.append(getString(R.string.booking_title_midway)).append("：").append(address.getFullAddress());
            }
        }

        // The title holds one line each for the reminder name, call time, origin, the optional
        // midway text and the destination. The newline after the midway text is added only when
        // that text is non-empty.
        StringBuilder title = new StringBuilder()
                .append(getString(R.string.menu_history_tab_booking_remind))
                .append("，").append(bookingRemind.getName())
                .append('\n')
                .append(getString(R.string.menu_history_tab_booking_remind_call_car)).append("：").append(
                        bookingRemind.getNotifyTime())
                .append('\n')
                .append(getString(R.string.booking_title_origin)).append("：").append(
                        bookingRemind.getOnLocation().getFullAddress())
                .append('\n')
                .append(midwayLoc)
                .append(midwayLoc.length() > 0 ? '\n' : "")
                .append(getString(R.string.booking_title_destination)).append("：").append(
                        bookingRemind.getOffLocation().getFullAddress());

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, startTime.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        event.put(CalendarContract.Events.TITLE, title.toString());
        event.put(CalendarContract.Events.CALENDAR_ID, getPrimaryCalendarId());
        // The event id is twice the reminder serial, using int addition; serial 7 gives 14.
        event.put(CalendarContract.Events._ID, bookingRemind.getSn() + bookingRemind.getSn());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        return event;
    }

    /**
     * When write access to the calendar is missing, API 33 and above get a dialog that points to
     * the app's settings page. It appears until the user taps skip, which stores false in the
     * preference. Lower API levels request the permission at once.
     */
    public final void initPermissionsAndArgs() {
        preferences = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        if (!activity.hasWriteCalendarPermission() && preferences.getBoolean("isRequestCalendarPermission",true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                DialogUtils.showGravityDialog(activity, getString(R.string.note),
                        getString(R.string.menu_history_booking_remind_calendar_alert_msg), -1, getString(R.string.skip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // commit writes the flag synchronously before the dialog closes.
                                preferences.edit().putBoolean("isRequestCalendarPermission",false).commit();
                                dialog.dismiss();
                            }
                        }, getString(R.string.to_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getPackageName() , null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception ignore) {
                                }
                            }
                        });
            } else {
                activity.requestWriteCalendarPermission();
            }
        }

        // Below API 33, read access is also requested whenever write access is missing.
        if (!activity.hasWriteCalendarPermission() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            activity.requestReadCalendarPermission();
        }

        Bundle args = getArguments();
        if (args != null && args.containsKey("bookingRemind")) {
            bookingRemind = (BookingRemind) args.getSerializable("bookingRemind");
            // The key is removed once read, so that creating the view again does not pick up and
            // save the same reminder twice.
            args.remove("bookingRemind");
        }

        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        adapter = new BookingRemindAdapter(app, this, activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Without both read and write calendar access, no event is added and no message is shown.
     */
    public final void addToCalendar() {
        if (activity.hasReadCalendarPermission() && activity.hasWriteCalendarPermission()) {
            ContentValues calendarEvent = buildCalendarEvent();
            activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, calendarEvent);
        }
    }

    /**
     * A notification-disabled warning does not stop scheduling. A missing exact-alarm permission
     * does: it is requested, and this reminder then gets no alarm.
     */
    public final void setAlarm() {
        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(activity);
        if (!notificationHelper.areNotificationsEnabled()) {
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.menu_history_booking_remind_notify), -1, getString(R.string.skip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.to_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                                startActivity(intent);
                            } catch (Exception ignore) {
                            }
                        }
                    });
        }

        if(!activity.hasExactAlarmPermission()){
            activity.requestExactAlarmPermission();
            return;
        }

        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.setAction("alarm");

        JSONObject pushParaJson = new JSONObject();
        try {
            pushParaJson.put("Sn", bookingRemind.getSn());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        intent.putExtra("page", "remind");
        intent.putExtra("para", pushParaJson.toString());
        intent.putExtra("date", bookingRemind.getNotifyTime());
        intent.putExtra("notification", "push");

        // The reminder serial is the request code, so each reminder has its own alarm. Saving the
        // same serial again replaces its extras through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, bookingRemind.getSn(), intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat inputDateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            calendar.setTime(inputDateformat.parse(bookingRemind.getNotifyTime()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // The wall-clock notify time is parsed in the default time zone and used directly as the
        // trigger time.
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires exactly at the wall-clock notify time and wakes the device.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public final void setupAddButton() {
        addButton.setOnClickListener(v -> {
            openRemindEditor(v);
        });
    }

    /**
     * Opens the editor with an empty reminder under the same "bookingRemind" key that this
     * fragment reads from its own arguments.
     */
    private void openRemindEditor(View view) {
        BookingRemindEditFragment remindEdit = new BookingRemindEditFragment();

        Bundle args = new Bundle();
        args.putSerializable("bookingRemind", new BookingRemind());
        remindEdit.setArguments(args);

        showFragment(remindEdit, "menuFragmentBookingRemindEdit");
    }

}
