package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.FCMMessagingService;
import com.obtetec.GetTaxi.Menu.MenuHistory;
import com.obtetec.GetTaxi.Menu.MenuHistoryTest;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.BaseTaxiActivity;
import unnamed.BookingRemindFragment;

@RunWith(RobolectricTestRunner.class)
public class BookingRemindTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
        // The phone plays the alarm's ringtone as any sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The booking of tomorrow 09:30 (BookingTest.book), then home -> the history. */
    private static Activity historyOfABooking(String phone) {
        BookingTest.book(phone);
        AppStart.press(0);
        return MenuHistoryTest.history(AppStart.follow(AppStart.launch()));
    }

    /** A tap on the history's reminders tab: its list, once laid out. */
    private static ClickableRecyclerView reminders(Activity history) {
        TabLayout tabs = history.findViewById(R.id.tab_travel);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        AppStart.wait(1);
        for (Fragment tab : ((MenuHistory) history).getSupportFragmentManager().getFragments()) {
            if (tab instanceof BookingRemindFragment) {
                return tab.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /**
     * The service's push, as the phone hands it to the app's messaging service (attached to the app; its
     * library's onCreate needs the cloud messaging client, which no served package here holds).
     */
    private static void push(Map<String, String> data) {
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        AppStart.settle();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static String tomorrowAt(String pattern, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat(pattern).format(time.getTime());
    }

    @Test
    public void remindsToCallACarForABookingThatFoundNone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity history = historyOfABooking("0912001701");

        // The booking not started yet: its reminder 15 minutes before, its city and area (Address.getAddressText).
        View row = reminders(history).getChildAt(0);
        assertEquals(tomorrowAt("yyyy/MM/dd HH:mm", 9, 15), AppStart.text(row, R.id.text_remind));
        assertEquals("臺北市中正區", AppStart.text(row, R.id.text_origin));
        assertEquals("臺北市信義區", AppStart.text(row, R.id.text_destination));
        assertEquals("Waiting for a car", AppStart.text(row, R.id.text_state));

        // No car found: the service's push shows its question on the screen open.
        push(backend.bookings.noCar(1000));
        assertEquals("No car was found for booking 1000. Set a reminder to call a car?", AppStart.message());
        AppStart.press(0);

        // "Remind me": the history again on its reminders tab, the reminder saved, its alarm set.
        Activity reminded = AppStart.follow(history);
        assertEquals(1, backend.bookings.reminders("0912001701").size());
        assertEquals(tomorrowAt("yyyy-MM-dd'T'HH:mm", 9, 15) + ":00",
                backend.bookings.reminders("0912001701").get(0).getString("NotifyTime"));
        row = reminders(reminded).getChildAt(0);
        assertEquals(tomorrowAt("yyyy/MM/dd HH:mm", 9, 15), AppStart.text(row, R.id.text_remind));
        assertEquals("Reminder set", AppStart.text(row, R.id.text_state));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(tomorrowAt("yyyy/MM/dd HH:mm", 9, 15)).getTime(),
                alarm.getTriggerAtMs());

        // The alarm goes off: its notification, and the reminder relayed to the screen open.
        alarms().fireAlarm(alarm);
        AppStart.settle();
        Notification shown = null;
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("Time to call a car".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                shown = notification;
            }
        }
        assertEquals("A ride that you set a reminder for is due: call a car now.",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("remind", ((BaseTaxiActivity) reminded).pageId);
        assertEquals("{\"Sn\":1}", ((BaseTaxiActivity) reminded).pagePara);
    }

    @Test
    public void setsNoAlarmWithoutItsPermissionAndTellsOfNoAnswer() throws Exception {
        // No calendar permission: the tab offers the settings; skipped, it is not offered again.
        Activity history = historyOfABooking("0912001702");
        assertEquals("Allow the calendar in the settings to have your reminders added to it.", AppStart.message());
        AppStart.press(0);

        // No exact-alarm permission: the reminder is saved and no alarm is set.
        push(backend.bookings.noCar(1000));
        AppStart.press(0);
        Activity reminded = AppStart.follow(history);
        assertEquals(1, backend.bookings.reminders("0912001702").size());
        assertEquals("Reminder set", AppStart.text(reminders(reminded).getChildAt(0), R.id.text_state));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The service refuses the member: no answer is told, nothing is saved and no alarm set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        backend.members.refuse("0912001702");
        push(backend.bookings.noCar(1000));
        AppStart.press(0);
        Activity refused = AppStart.follow(reminded);
        assertEquals("No response from the service. Please try again.", AppStart.message());
        assertEquals(1, backend.bookings.reminders("0912001702").size());
        assertEquals(0, reminders(refused).getChildCount());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void booksAgainFromTheReminderOfABookingThatFoundNoCarAndSetsItsReminderFromItsDetail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        Activity booking = BookingTest.book("0912002101");
        AppStart.press(0);

        // No car found: "Book again" opens the booking form filled with the booking's points and passengers.
        push(backend.bookings.noCar(1000));
        AppStart.press(1);
        Activity again = AppStart.follow(booking);
        View form = BookingTest.page(again, null);
        assertEquals("臺北市中正區北平西路3號 → 臺北市信義區信義路五段7號", AppStart.text(form, R.id.text_points));
        assertEquals("2", AppStart.text(form, R.id.edit_passengers));

        // Back on the list: the booking's detail offers its reminder, whose time is still ahead: confirmed, it is
        // saved, its alarm set, and the history opens.
        booking = AppStart.back(again, booking);
        AppStart.tapRow(BookingTest.list(booking), 0);
        View detail = BookingTest.page(booking, "bookingDetail");
        AppStart.wait(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_remind).getVisibility());
        assertEquals("Remind me at " + tomorrowAt("yyyy/MM/dd HH:mm", 9, 15), AppStart.text(detail, R.id.text_remind_time));
        detail.findViewById(R.id.btn_remind_confirm).performClick();
        assertEquals(MenuHistory.class, AppStart.follow(booking).getClass());
        assertEquals(1, backend.bookings.reminders("0912002101").size());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(tomorrowAt("yyyy/MM/dd HH:mm", 9, 15)).getTime(),
                alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }
}
