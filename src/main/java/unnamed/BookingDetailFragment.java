/*
 * Shows the detail page of one taxi booking from a serialized order detail and booking state
 * passed as arguments. It renders the midway address list, a countdown of the remaining dispatch
 * window, a reminder time 15 minutes before the use time and an advertisement carousel. While
 * BookingStateFragment.autoRefresh is on, a handler re-fetches the order detail every 5 seconds,
 * and each usable result replaces orderDetail, refills the list and restarts the countdown.
 * Confirming a reminder sends it through NotYetStartedTask, then tries to schedule an exact alarm,
 * inserts a calendar event and opens the history screen. Extending the dispatch window,
 * cancelling, calling and paying each start a background task or activity whose outcome arrives in
 * a callback field.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.GetTaxi.AlarmReceiver;
import com.obtetec.GetTaxi.Menu.MenuHistory;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingOrderDetail;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.pay.PayMpaySelectPaymethod;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is kept in public fields that the lifecycle methods and the anonymous callbacks below
 * read and overwrite, so the order in which onCreateView fills them matters.
 */
public class BookingDetailFragment extends BaseFragment {
    /**
     * Bound to the looper of the thread that creates the fragment. It carries the five-second
     * refresh loop, and onDestroy removes that runnable from it.
     */
    public Handler handler = new Handler();

    public ArrayList<Address> midwayAddresses;
    public MidwayAddressAdapter midwayAdapter;

    /**
     * Holds the use time minus 15 minutes once setupRemindTime has run. buildCalendarValues,
     * isRemindTimeValid and addRemindNotification all read it, so none of them can run before
     * setupRemindTime.
     */
    public Calendar remindCalendar;

    public BookingState bookingState;
    public BookingOrderDetail orderDetail;
    /**
     * Filled by initLastDispatchTimes with three fixed options. The dispatch sheet takes its
     * labels from this list and reads its minute values back by selectedDispatchIndex.
     */
    public ArrayList<BookingOrderDetail.LastDispatchTime> lastDispatchTimes;

    /**
     * Built from the order data by buildRemind and given its notify time by setupRemindTime.
     * dispatchTimeCallback sets it to null after any non-null server result.
     */
    public BookingRemind remind;

    public ClickableRecyclerView recyclerView;

    public LinearLayout lastDispatchLayout, remindLayout;

    public MtaxiButton backButton, dispatchTimeButton, changeRemindTimeButton, confirmRemindButton, cancelButton;

    public ViewPager2 adViewPager;
    public AdCarouselAdapter adCarouselAdapter;
    public AdCarouselTracker adCarouselTracker;

    /**
     * Seconds left in the dispatch window. startCountdown reloads it from orderDetail, and each
     * timer tick then decrements it by one before formatting.
     */
    public long remainingSeconds;
    public CountDownTimer countDownTimer;
    public BottomSheetDialog bottomSheet;
    public OptionWheelLayout wheelLayout;

    public View rootView;

    public TextView remindTimeText, dispatchTimeText;

    /**
     * Minute value of the option chosen in the dispatch sheet, sent to DispatchTimeUpdateTask.
     */
    public int dispatchMinutes;

    /**
     * Index into lastDispatchTimes. As an int field it starts at 0, so the first option (30
     * minutes) is sent if the wheel never reports a selection. It keeps its value between sheet
     * openings and is used as the wheel's default position.
     */
    public int selectedDispatchIndex;

    /**
     * Self-rescheduling poll. Each run checks the static autoRefresh flag; while it is true the
     * run fetches the detail and posts itself again 5000 ms later. Once the flag is false the loop
     * stops, and only startAutoRefresh posts it again.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (BookingStateFragment.autoRefresh) {
                refreshOrderDetail();
                handler.postDelayed(refreshRunnable, 5000L);
            }
        }
    };

    /**
     * Fetches the current order detail for this booking's type and id, with the id turned into a
     * string. The result arrives in orderDetailCallback.
     */
    public void refreshOrderDetail() {
        BookingStateTask t = new BookingStateTask(app, orderDetailCallback);
        // Each call creates its own single-thread executor, so successive refreshes do not queue
        // behind one another.
        t.executeOnExecutor(Executors.newSingleThreadExecutor(), t.new Params(bookingState.getType(), String.valueOf(bookingState.getId())));
    }

    /**
     * Receives the outcome of DispatchTimeUpdateTask. On success it re-fetches the detail, so the
     * countdown restarts from the extended window the server now reports.
     */
    public ResultCallback<Boolean> refreshCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean success) {
            if (success) {
                refreshOrderDetail();
            }
        }
    };

    /**
     * Runs the same state task as refreshOrderDetail but with a null callback, so this class does
     * not receive its result.
     */
    public final void fetchBookingStatus() {
        BookingStateTask task = new BookingStateTask(app, null);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Params(bookingState.getType(), bookingState.getId()));
    }

    /**
     * Ignores a null detail or one without a text list and keeps the previous orderDetail in that
     * case. If no adapter exists yet, because the earlier detail had no list, the list is set up
     * now. Otherwise the adapter's items are swapped in place.
     */
    public ResultCallback<BookingOrderDetail> orderDetailCallback = new ResultCallback<BookingOrderDetail>() {
        @Override
        public void onResult(BookingOrderDetail detail) {
            if(detail != null && detail.getTextArrayList() != null) {
                orderDetail = detail;
                if (midwayAdapter == null) {
                    setupMidwayList();
                } else {
                    midwayAdapter.clearItems();
                    midwayAdapter.addItems(orderDetail.getTextArrayList());
                }
                // Restarts the timer from the refreshed remaining seconds. For example, a window
                // extended on the server shows its new length within one refresh cycle.
                startCountdown();
            }
        }
    };

    /**
     * Used by the invalid-date dialog to hand the reminder to the booking page.
     */
    public BookingRemind getRemind() {
        return this.remind;
    }

    /**
     * 回傳使用者手機中主行事曆之calendar Id
     */
    public int queryCalendarId() {
        // Stays 0 when the query returns no cursor or no visible primary calendar. Only the first
        // matching row is read, and its long id is narrowed to int on return.
        long result = 0L;
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                null, CalendarContract.Calendars.VISIBLE + " = 1 AND "
                        + CalendarContract.Calendars.IS_PRIMARY + " = 1", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return ((int) result);
    }

    /**
     * 依據paras設定calendar的屬性
     */
    public final ContentValues buildCalendarValues(String bookingNo){
        // The event runs from remindCalendar to 60 minutes later; for example, a 09:45 reminder
        // becomes a 09:45 to 10:45 busy event.
        String contentText = "";

        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        // Copies the time rather than the Calendar object, so adding minutes to endTime leaves
        // remindCalendar unchanged.
        beginTime.setTime(remindCalendar.getTime());
        endTime.setTime(remindCalendar.getTime());
        endTime.add(Calendar.MINUTE, 60);
        StringBuilder midWays = new StringBuilder();
        // Each midway address is appended as label plus address with no separator between entries.
        // A single line break follows the whole block only when it is non-empty, so an order
        // without midways has no blank line.
        if (BookingDetailFragment.this.remind.getMidwayLocation() != null && BookingDetailFragment.this.remind.getMidwayLocation().size() > 0) {
            for (Address midway : BookingDetailFragment.this.remind.getMidwayLocation()) {
                midWays.append(getString(R.string.booking_title_midway)).append("："+midway.getFullAddress());
            }
        }
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The title has these lines in order: the reminder heading, the call-car time, the origin,
        // any midways and the destination, all taken from remind.
        contentText = getString(R.string.menu_history_tab_booking_remind) + '\n'
                + getString(R.string.menu_history_tab_booking_remind_call_car) + "：" + df.format(beginTime.getTime()) + '\n'
                + getString(R.string.booking_title_origin) + "：" + BookingDetailFragment.this.remind.getOnLocation().getFullAddress() + '\n'
                + midWays + (midWays.length() > 0 ? '\n' : "")
                + getString(R.string.booking_title_destination) + "：" + BookingDetailFragment.this.remind.getOffLocation().getFullAddress();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, remindCalendar.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, contentText);
        // Gets 0 when no visible primary calendar was found.
        values.put(CalendarContract.Events.CALENDAR_ID, queryCalendarId());
        // The id is the booking number written twice; for example, "123" gives "123123".
        values.put(CalendarContract.Events._ID, bookingNo + bookingNo);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        // The device's current zone is used, matching the zone in which remindCalendar was parsed.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        return values;
    }

    /**
     * Receives the result of NotYetStartedTask and first dismisses the waiting dialog that
     * confirmRemindButton opened. A non-null result becomes the reminder's sn. A null result shows
     * a no-response dialog and leaves remind in place for another try.
     */
    public final ResultCallback<Integer> dispatchTimeCallback = new ResultCallback<Integer>() {
        @Override
        public void onResult(Integer result) {
            DialogUtils.dismissProgress();
            if (result != null) {
                if (BookingDetailFragment.this.remind != null) {
                    BookingDetailFragment.this.remind.setSn(result);
                    // The alarm and the calendar event are both keyed by the order id, not by the
                    // returned sn. The calendar insert runs even when addRemindNotification only
                    // asked for alarm permission.
                    BookingDetailFragment.this.addRemindNotification(BookingDetailFragment.this.orderDetail.getOrderData().getId());
                    BookingDetailFragment.this.insertCalendarEvent(BookingDetailFragment.this.orderDetail.getOrderData().getId());

                    // Opens the history screen on tab index 1, the same target as
                    // changeRemindTimeButton.
                    Intent intent = new Intent(BookingDetailFragment.this.activity, MenuHistory.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tabIndex", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                BookingDetailFragment.this.remind = null;
            } else {
                DialogUtils.showGravityDialog(BookingDetailFragment.this.activity, getString(R.string.note),
                        getString(R.string.no_resp), -1,
                        getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

        }
    };

    public final void insertCalendarEvent(final String bookingNo) {
        // Without calendar permission, as reported by the host activity, the event is skipped with
        // no message. The row URI returned by insert is not used.
        if (activity.hasReadCalendarPermission()) {
            ContentResolver cr = activity.getContentResolver();
            ContentValues values = buildCalendarValues(bookingNo);
            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        }
    }

    /**
     * Needs bindViews to have run, since several steps write into views. The arguments must hold
     * both serialized objects, or the casts and the later getters fail.
     */
    public final void initData() {
        // get data
        Bundle bundle = getArguments();
        this.orderDetail = (BookingOrderDetail) bundle.getSerializable("bookingOrderDetail");
        this.bookingState = (BookingState) bundle.getSerializable("bookingState");

        this.midwayAddresses = new ArrayList<>();
        // Built from the detail passed in arguments, before any refresh result arrives.
        setupMidwayList();

        fetchBookingStatus();

        // Must precede setupRemindTime, which stores the notify time into remind.
        buildRemind();

        initLastDispatchTimes();

        // Shows or hides the dispatch countdown from the argument data before the first poll
        // result.
        startCountdown();

        setupRemindTime();

        // Also calls setupAdvertisement itself, and it may start the background ad fetch that
        // rebuilds the carousel later.
        loadAdvertisementData();

        setupAdvertisement();

        showFindCarHint();
    }

    public final void showFindCarHint() {
        // Shows the hint only when order data exists, its state text contains the given marker and
        // the driver group equals the given code. A null state or driver group would throw here.
        if (this.orderDetail.getOrderData() != null && this.orderDetail.getOrderData().getState().contains("接單") && this.orderDetail.getOrderData().getDrvGroup().equals("B330")) {
            DialogUtils.showGravityDialog(this.activity, getString(R.string.note),
                    getString(R.string.booking_detail_find_car), -1,
                    getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    public final void setupMidwayList() {
        // With no text list, no adapter is created. orderDetailCallback then creates one the first
        // time a refreshed detail brings a list.
        if(orderDetail.getTextArrayList() != null) {
            // The adapter gets this fragment as well as the list.
            this.midwayAdapter = new MidwayAddressAdapter(activity, orderDetail.getTextArrayList(), this);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            this.recyclerView.setAdapter(midwayAdapter);
        }
    }

    /**
     * Prepares cached video ads, drops video ads that are still not cached, and builds the
     * carousel from what remains in the shared ad cache.
     */
    public final void setupAdvertisement() {

        if (app.getAdCache().getAdvertisements() != null) {
            for(int i = 0 ; i < app.getAdCache().getAdvertisements().size(); i++){
                AdvertisementDatas data = app.getAdCache().getAdvertisements().get(i);
                // Only video entries are checked. Image entries pass through unchanged.
                if(data.getFormat().equals("video") ) {
                    boolean isCached = app.getImageLoader().isCached(data.getUrl());
                    if (!isCached) {
                        // An uncached video gets a 1×1 transparent VideoView in the title bar,
                        // pointed at the loader's local path for its URL. The view stays invisible
                        // to the user.
                        ConstraintLayout parentLayout = rootView.findViewById(R.id.title_bar);
                        VideoView videoView = new VideoView(activity);
                        videoView.setVideoPath(app.getImageLoader().getLocalPath(data.getUrl()));
                        videoView.setLayoutParams(new ConstraintLayout.LayoutParams(1, 1));
                        videoView.setAlpha(0.0f);
                        parentLayout.addView(videoView);
                    }
                    // The cache is queried again after the view was added. An entry still not
                    // cached is removed from the shared list and is left out of the carousel.
                    boolean isCachedNow = app.getImageLoader().isCached(data.getUrl());
                    if (data.getFormat().equals("video") && !isCachedNow) {
                        app.getAdCache().getAdvertisements().remove(data);
                    }
                }
            }
        }
        // The carousel is built only when at least one advertisement is left, with auto play
        // turned off.
        if (app.getAdCache().getAdvertisements() != null && app.getAdCache().getAdvertisements().size() > 0) {
            // The carousel shows the ad cache's current list, which loadAdvertisementData may
            // later replace with fetched data.
            this.adCarouselAdapter = new AdCarouselAdapter(app,activity, app.getAdCache().getAdvertisements(),"have_car", "booking", "Booking");

            this.adViewPager.setAdapter(adCarouselAdapter);
            this.adViewPager.setPageTransformer(new AdPageTransformer());

            adCarouselAdapter.setAutoPlayState(false);
            // The tracker listens for page changes on the pager, and the "Show" action is passed
            // as it stands.
            adCarouselTracker = new AdCarouselTracker(app,adViewPager, adCarouselAdapter, "Booking", "Show");
            adViewPager.registerOnPageChangeCallback(adCarouselTracker);
        }
    }

    public final void loadAdvertisementData() {
        // 背景執行廣告取得
        SharedPreferences setting = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // Saved coordinates default to empty strings, which the request below replaces with the
        // DefaultLocation values.
        String lat = setting.getString("default_latitude", "");
        String lng = setting.getString("default_longitude", "");

        // Fetching happens only when the cache has no list yet. Later visits reuse the cached list
        // without a request.
        if (app.getAdCache().getAdvertisements() == null) {
            ArrayList<AdvertisementDatas> temp = new ArrayList<>();
            // Seeds the cache with one default ad, so the carousel has content while the fetch
            // runs.
            temp.add(AdvertisementDatas.createDefault(this.activity));
            app.getAdCache().setAdvertisements(temp);
            AdvertisementFetchTask task = new AdvertisementFetchTask(app, activity, new ResultCallback<ArrayList<AdvertisementDatas>>() {
                @Override
                public void onResult(ArrayList<AdvertisementDatas> advertisementDatas) {
                    // A null or empty fetch result leaves the cache as it is, whether that is the
                    // seeded default or an older list. The carousel is rebuilt in both cases.
                    if (advertisementDatas != null && advertisementDatas.size() > 0) {
                        app.getAdCache().updateAdvertisements(advertisementDatas);
                    }
                    setupAdvertisement();
                }
            });
            // For example, with no saved latitude, lat is "" and the DefaultLocation singleton's
            // latitude is sent instead.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new AdvertisementRequest("have_car", lat.length() > 0 ? lat : String.valueOf(DefaultLocation.getInstance().latitude), lng.length() > 0 ? lng : String.valueOf(DefaultLocation.getInstance().longitude), "booking"));
        }
        // Runs at once in both branches, so a cached or seeded list is shown without waiting for
        // the network.
        setupAdvertisement();
    }

    public final void addRemindNotification(String bookingNo) {
        // The notification check and the alarm check are independent. A disabled-notification
        // dialog does not stop the alarm from being scheduled.
        if (!NotificationHelper.from(activity).areNotificationsEnabled()) { // 判斷是否開啟通知
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.menu_history_booking_remind_notify), -1,
                    getString(R.string.skip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.to_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any failure to open the app notification settings is swallowed, and
                            // the dialog simply stays closed.
                            try {
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    });
        }
        // 判斷鬧鐘權限
        if (!activity.hasExactAlarmPermission()) {
            // Without exact-alarm permission, this call only asks for it and schedules no alarm.
            // The calendar insert in dispatchTimeCallback still happens.
            activity.requestExactAlarmPermission();
        } else {
            // 設置預約提醒推播
            Intent alarmIntent = new Intent(activity, AlarmReceiver.class);
            // The receiver receives the "alarm" action with page "remind", the booking number in a
            // JSON para under "Sn", and the push marker.
            alarmIntent.setAction("alarm");

            JSONObject para = new JSONObject();

            try {
                para.put("Sn", bookingNo);
            } catch (JSONException e) {
                // A JSONException from putting a string is turned into an unchecked exception,
                // which ends the call.
                throw new RuntimeException(e);
            }
            alarmIntent.putExtra("page", "remind");
            alarmIntent.putExtra("para", para.toString());
            alarmIntent.putExtra("notification", "push");

            // The intent always has the same action and component and request code 0. With
            // FLAG_UPDATE_CURRENT, each new reminder rewrites the extras of one shared
            // PendingIntent, and setExact on an identical PendingIntent replaces the alarm set
            // before it. So at most one reminder alarm from this code is pending at a time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    activity, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires exactly at the reminder time and wakes the device.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, remindCalendar.getTimeInMillis(), pendingIntent);
        }
    }

    public final void buildRemind() {
        this.remind = new BookingRemind();
        // The order id string is parsed as an int, so a non-numeric id throws
        // NumberFormatException during initData.
        this.remind.setSn(Integer.valueOf(this.orderDetail.getOrderData().getId()));
        this.remind.setType(this.orderDetail.getOrderData().getOrderType());
        this.remind.setName(activity.getString(R.string.menu_history_tab_booking_remind));
        this.remind.setOnLocation(this.orderDetail.getOrderData().getOnAddress());
        this.remind.setOffLocation(this.orderDetail.getOrderData().getOffAddress());
        this.remind.setPromoCode(this.orderDetail.getOrderData().getPromoCode());
    }

    /**
     * Reads the remaining dispatch window in seconds from the current order detail. It runs from
     * initData and again after every successful detail refresh. Each visible run cancels any
     * running timer and starts a new one from the current remainingSeconds.
     */
    public final void startCountdown() {
        // The value is in seconds and is multiplied by 1000 for the timer below.
        this.remainingSeconds = this.orderDetail.getLastDispatchTime();
        if (this.orderDetail.isIncreaseDispatch()) {
            lastDispatchLayout.setVisibility(View.VISIBLE);
            // Cancelling first keeps two timers from both decrementing remainingSeconds and
            // writing the same text view.
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
            if (this.countDownTimer == null) {
                // Runs for remainingSeconds × 1000 ms with one tick per second. A window of 0 or
                // less finishes at once and hides the layout.
                this.countDownTimer = new CountDownTimer(this.remainingSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Decrements before formatting. For example, 3725 seconds becomes 3724,
                        // which gives 1 hour, (124 / 60) = 2 minutes and 4 seconds, shown as
                        // "01:02:04" in place of the @Time placeholder.
                        remainingSeconds--;
                        long hours = remainingSeconds / 3600;
                        long minutes = (remainingSeconds % 3600) / 60;
                        long seconds = remainingSeconds % 60;
                        String remainingTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                        dispatchTimeText
                                .setText(
                                        activity.getString(R.string.booking_detail_last_dispatch_time_title)
                                                .replace("@Time", remainingTime)
                                );
                    }

                    @Override
                    public void onFinish() {
                        // countDownTimer is not cleared here; a later startCountdown call replaces
                        // it with a new timer.
                        if (countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        // Hides the countdown panel when the window runs out, until a later
                        // refresh reports a new window.
                        lastDispatchLayout.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else {
            // When the order cannot be extended, the panel is hidden and any running timer is
            // stopped. The field still refers to that stopped timer.
            lastDispatchLayout.setVisibility(View.GONE);
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
        }
    }

    public final void initLastDispatchTimes() {
        // The labels are used as they stand in the dispatch sheet, and only the minute values are
        // sent to the server.
        this.lastDispatchTimes = new ArrayList<>();
        this.lastDispatchTimes.add(new BookingOrderDetail.LastDispatchTime("30分鐘", 30));
        this.lastDispatchTimes.add(new BookingOrderDetail.LastDispatchTime("60分鐘", 60));
        this.lastDispatchTimes.add(new BookingOrderDetail.LastDispatchTime("90分鐘", 90));
    }

    /**
     * Needs bindViews to have filled every button field, or setOnClickListener fails on null.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        dispatchTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet's OK button sends the extension request.
                showDispatchTimeSheet(getString(R.string.booking_detail_last_dispatch_time_add));
            }
        });

        changeRemindTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen on tab index 1, where the reminder time can be changed.
                Intent intent = new Intent(BookingDetailFragment.this.activity, MenuHistory.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tabIndex", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        confirmRemindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder is sent only while its time still lies in the future. The waiting
                // dialog stays up until dispatchTimeCallback dismisses it.
                if (BookingDetailFragment.this.isRemindTimeValid()) {
                    DialogUtils.showWaiting(BookingDetailFragment.this.activity);
                    NotYetStartedTask task = new NotYetStartedTask(BookingDetailFragment.this.app, BookingDetailFragment.this.dispatchTimeCallback);
                    task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new BookingRemindWrapper(BookingDetailFragment.this.remind));
                } else {
                    // A past reminder time shows the invalid-date dialog. Its button opens the
                    // booking page with the reminder and its type, so a new time can be picked
                    // there.
                    DialogUtils.showGravityDialog(BookingDetailFragment.this.activity, getString(R.string.note),
                            getString(R.string.menu_history_booking_remind_notify_date_invalid), -1,
                            getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bookingRemind", BookingDetailFragment.this.getRemind());
                            bundle.putString("type", BookingDetailFragment.this.getRemind().getType());
                            BookingDetailFragment.this.activity.openPage(Page.PAGE_BOOKING, bundle, null);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }


    /**
     * Receives the outcome of CancelOrderTask. The exact string "OK" means success and leads back
     * after the dialog. Any other non-null string is shown as the server's message, and null shows
     * the generic failure text. Exceptions while building the dialogs, such as getString on a
     * detached fragment, are swallowed.
     */
    public ResultCallback<String> cancelCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String res) {
            try {
                if (res != null) {
                    if (res.equals("OK")) {
                        DialogUtils.showGravityDialog(BookingDetailFragment.this.activity, getString(R.string.note),
                                getString(R.string.booking_delivery_cancel_order_success), -1,
                                getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goBack();
                            }
                        });

                    } else {
                        DialogUtils.showGravityDialog(BookingDetailFragment.this.activity, getString(R.string.note),
                                res, -1,
                                getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    DialogUtils.showGravityDialog(BookingDetailFragment.this.activity, getString(R.string.note),
                            getString(R.string.booking_delivery_cancel_order_failure), -1,
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    };

    public final void setupRemindTime() {
        // The reminder panel is visible only when the detail reports a failed work order. The
        // reminder time is computed in either case.
        this.remindLayout.setVisibility(this.orderDetail.isWorkOrderFailed() ? View.VISIBLE : View.GONE);
        this.remindCalendar = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        try {
            // The use time must match "yyyy/MM/dd HH:mm" in the default time zone. Any other
            // format throws a RuntimeException, which aborts onCreateView.
            this.remindCalendar.setTime(df.parse(this.orderDetail.getOrderData().getUseTime()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // Fifteen minutes earlier than the use time; for example, a use time of 10:00 gives a
        // reminder at 09:45. That value is shown in place of @Time and stored in remind in the
        // same format.
        this.remindCalendar.add(Calendar.MINUTE, -15);
        this.remind.setNotifyTime(df.format(this.remindCalendar.getTime()));
        this.remindTimeText.setText(
                getString(R.string.booking_detail_remind_title).
                        replace("@Time", df.format(this.remindCalendar.getTime())));
    }

    /**
     * 編輯乘客身分證
     */
    public void showEditPassengerIdCard(BookingOrderDetail.BookingOrderDetailButton.Alert alert) {
        // Passes the order id, the current ID card number and the server's alert to the editor
        // fragment.
        PassengerIdCardFragment fragment = new PassengerIdCardFragment();
        Bundle args = new Bundle();
        args.putString("orderId", this.orderDetail.getOrderData().getId());
        args.putString("idCardNumber", this.orderDetail.getOrderData().getIdCardNumber());
        args.putSerializable("alert", alert);
        fragment.setArguments(args);

        showFragment(fragment, "editPassengerIdCardFragment");
        // The callback is attached after showFragment. A successful edit re-fetches the detail so
        // the page shows the new data.
        fragment.setCallback(new PassengerIdCardFragment.Callback() {
            @Override
            public void onEdited() {
                // 身分證編輯成功回調，重新整理頁面資料
                BookingDetailFragment.this.refreshOrderDetail();
            }
        });
    }

    public final void showDispatchTimeSheet(String title) {
        // A new dialog and view are created on every opening. Only selectedDispatchIndex carries
        // over from earlier openings.
        this.bottomSheet = new BottomSheetDialog(this.activity);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.slide_select_list, null);
        MtaxiButton cancelButton = view.findViewById(R.id.btn_cancel);
        TextView titleView = view.findViewById(R.id.text_title);
        titleView.setText(title);
        MtaxiButton okButton = view.findViewById(R.id.btn_ok);
        this.bottomSheet.setContentView(view);
        this.bottomSheet.dismiss();

        this.wheelLayout = view.findViewById(R.id.wheel_layout);
        ArrayList<String> items = new ArrayList<>();
        // With no options list the wheel gets an empty item list.
        if (this.lastDispatchTimes != null) {
            for (BookingOrderDetail.LastDispatchTime time : this.lastDispatchTimes) {
                items.add(time.getDisplay());
            }
        }

        this.wheelLayout.setData(items);
        // Reopening the sheet starts the wheel on the last chosen option.
        this.wheelLayout.setDefaultPosition(this.selectedDispatchIndex);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingDetailFragment.this.bottomSheet.dismiss();
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the option at the index last reported by the wheel listener. The booking
                // id string is parsed to an int for the request, and refreshCallback re-fetches
                // the detail on success.
                BookingDetailFragment.this.dispatchMinutes = BookingDetailFragment.this.lastDispatchTimes.get(BookingDetailFragment.this.selectedDispatchIndex).getMinute();
                BookingDetailFragment.this.bottomSheet.dismiss();

                DispatchTimeUpdateTask task = new DispatchTimeUpdateTask(BookingDetailFragment.this.refreshCallback);
                task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new BookingParams(Integer.valueOf(BookingDetailFragment.this.bookingState.getId()), BookingDetailFragment.this.bookingState.getType(), BookingDetailFragment.this.dispatchMinutes));
            }
        });

        // Records every wheel selection, so OK uses the option on screen when it is pressed.
        this.wheelLayout.setOnOptionSelectedListener(new OptionSelectListener() {
            @Override
            public void onOptionSelected(int selectedIndex, Object item) {
                BookingDetailFragment.this.selectedDispatchIndex = selectedIndex;
            }
        });

        this.bottomSheet.show();
    }

    /**
     * Returns true only when the reminder time is strictly after the current time. Any exception,
     * such as a null remindCalendar, counts as invalid.
     */
    public final boolean isRemindTimeValid() {
        try {
            Calendar now = Calendar.getInstance();
            if (remindCalendar.getTimeInMillis() - now.getTimeInMillis() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The order is required: bindViews fills the view fields, bindClickListeners uses them and
     * initData writes data into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_detail, container, false);
        bindViews();
        bindClickListeners();
        initData();
        return rootView;
    }

    public final void bindViews() {
        this.backButton = rootView.findViewById(R.id.btn_back);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.lastDispatchLayout = rootView.findViewById(R.id.layout_last_dispatch_time);
        this.remindLayout = rootView.findViewById(R.id.layout_remind);
        this.remindTimeText = rootView.findViewById(R.id.text_remind_time);
        this.dispatchTimeButton = rootView.findViewById(R.id.btn_dispatch_time);
        this.dispatchTimeText = rootView.findViewById(R.id.text_dispatch_time);
        this.changeRemindTimeButton = rootView.findViewById(R.id.btn_remind_change_time);
        this.confirmRemindButton = rootView.findViewById(R.id.btn_remind_confirm);
        this.cancelButton = rootView.findViewById(R.id.btn_cancel);
        this.adViewPager = rootView.findViewById(R.id.viewpager_ad);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending poll. The countdown is cancelled as well, so neither one touches views
        // after destruction.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a new first run on every resume. The runnable itself decides from autoRefresh
        // whether to continue.
        startAutoRefresh();
    }

    public final void startAutoRefresh() {
        // 將 Runnable 提交到 Handler 并开始执行
        if (handler != null) {
            // The first refresh runs 5 seconds after resume, not immediately.
            handler.postDelayed(refreshRunnable, 5000);
        }
    }

    public void callPhone(String phone) {
        // Treats a missing contact on the booking state the same as being offline.
        if (!isConnected() || bookingState.getContact() == null) {
            showConnectionError();
            return;
        }

        TaxiUtils.callServicePhone(activity, phone, "");
    }

    /**
     * Fetches the dial numbers for the order's work id. When none are usable, or the fragment is
     * no longer added, it falls back to the service phone.
     */
    public void callDriver() {
        if (!isConnected() || !isAdded()) {
            showConnectionError();
            return;
        }

        DialnoFetchTask dialTask = new DialnoFetchTask(app, new ResultCallback<DialnoFetchTask.DialResult>() {
            @Override
            public void onResult(DialnoFetchTask.DialResult result) {
                // Any of these conditions sends the user to the service line with flag "1".
                if (result == null
                        || result.getDialNos() == null
                        || result.getDialNos().size() <= 0
                        || !isAdded()) {
                    TaxiUtils.callServicePhone(activity, app.getServiceInfo().getServicePhone(), "1");
                } else {
                    ArrayList<DialogOption> dialogOptions = new ArrayList<>();
                    for (DialnoFetchTask.DialOption option : result.getDialNos()) {
                        // Entries without a title or phone get no button, and the rest of the list
                        // is still used.
                        if (option == null || option.getBtnTitle() == null || option.getPhone() == null) {
                            continue;
                        }
                        dialogOptions.add(new DialogOption(
                                option.getBtnTitle(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + option.getPhone()));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }));
                    }
                    // A cancel button is always added last, so the dialog has at least one option
                    // even if every entry was skipped.
                    dialogOptions.add(new DialogOption(
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }));

                    // The fetched hint becomes the dialog message, with one button per usable
                    // number.
                    DialogUtils.showGravityDialog(activity,
                            getString(R.string.note),
                            result.getHint(),
                            -1,
                            dialogOptions.toArray());

                }
            }
        });
        dialTask.executeOnExecutor(Executors.newSingleThreadExecutor(), dialTask.new WidCredentials(orderDetail.getOrderData().getWorkId(), DialnoFetchTask.typeTwo));
    }

    public void showCancelDialog() {
        DialogUtils.showGravityDialog(this.activity, getString(R.string.note),
                getString(R.string.booking_cancel_mag), -1,
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            CancelOrderTask task = new CancelOrderTask(BookingDetailFragment.this.cancelCallback);
                            // The booking id is parsed to an int here. A failure while parsing or
                            // starting the task is swallowed, and then no cancel request is sent
                            // and no result dialog appears.
                            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Params(BookingDetailFragment.this.bookingState.getType(), Integer.valueOf(BookingDetailFragment.this.bookingState.getId())));
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void payWithMpay(String cost){
        // The service name is the booking type text followed by the cost label.
        String serviceName = bookingState.getTypeString() + activity.getString(R.string.booking_delivery_detail_discount_cost);

        // Replaces the app-wide payment session, so the payment screen reads this booking's values
        // from app.callState rather than from intent extras.
        app.callState= new PaymentSession();
        app.callState.setMvpn(bookingState.getMvpn());
        app.callState.setPayType("2");
        app.callState.setAccountMvpn(bookingState.getMvpn());
        app.callState.setAmount(cost);
        app.callState.setRemark("");
        app.callState.setServiceName(serviceName);
        app.callState.setProjectType(bookingState.getType());
        // The booking id string is parsed to an int, so a non-numeric id throws before the payment
        // screen opens.
        app.callState.setProjectValue(Integer.valueOf(bookingState.getId()));

        Intent intent = new Intent(activity, PayMpaySelectPaymethod.class);
        // Started from the activity with request code 1, so the result goes to the activity's
        // onActivityResult and not to this fragment.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Builds the same payment session as payWithMpay, but also locks the discount payment. Both
     * methods replace app.callState.
     */
    public void payWithMpayDiscount(String cost){
        String serviceName = bookingState.getTypeString() + activity.getString(R.string.booking_delivery_detail_discount_cost);

        app.callState= new PaymentSession();
        app.callState.setMvpn(bookingState.getMvpn());
        app.callState.setPayType("2");
        app.callState.setAccountMvpn(bookingState.getMvpn());
        app.callState.setAmount(cost);
        app.callState.setRemark("");
        app.callState.setServiceName(serviceName);
        app.callState.setProjectType(bookingState.getType());
        app.callState.setProjectValue(Integer.valueOf(bookingState.getId()));
        // This flag is the only difference from payWithMpay.
        app.callState.setLockDiscountPay(true);

        Intent intent = new Intent(activity, PayMpaySelectPaymethod.class);
        activity.startActivityForResult(intent, 1);
    }
}
