/*
 * Robolectric tests for booking a ride ahead, with static helpers that the other booking tests
 * also use. `page` finds a fragment's view by tag, or the tab page in front. `pickTime` drives the
 * date dialog and then the time dialog. `bookingFromTheMap` and `book` walk from home through the
 * map screen to an estimate and a booking. `list` and `secondsLeft` read the laid-out booking list
 * and the detail's countdown. Each test starts a fresh backend, so its first booking is number
 * 1000 and can be looked up there by phone and number.
 */
package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /** The general booking's place among the home and map screens' forms (CallTaxi, AirportPickUp, AirportSeeOff, General). */
    static final int GENERAL = 3;

    /**
     * Replaced before each test; assertions read the orders, their dispatch times and their
     * cancellation from it.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The booking page of the tab in front, or the page that the app put over it with this tag. */
    static View page(Activity booking, String tag) {
        // Returns the first fragment in the fragment manager's order that matches.
        for (Fragment fragment : ((FragmentActivity) booking).getSupportFragmentManager().getFragments()) {
            // With no tag, only untagged fragments whose menu is visible count, which sets the tab
            // in front apart from other tab pages; with a tag, the match must be exact.
            if (tag == null ? fragment.isMenuVisible() && fragment.getTag() == null : tag.equals(fragment.getTag())) {
                return fragment.getView();
            }
        }
        // Null when nothing matches; tests use this to assert that an estimate or detail page
        // never opened or has closed.
        return null;
    }

    /** The booking time picked on the form: the day from today, then the hour and minute. */
    static Calendar pickTime(View form, int days, int hour, int minute) {
        // Built from now, so `days` 1 gives tomorrow and -1 gives yesterday (used for the refused
        // time); seconds are left as they are.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        form.findViewById(R.id.text_time).performClick();
        // Tapping the time text opens the date dialog first; its month is the `Calendar`
        // zero-based month, as `updateDate` expects.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after confirming the date lets the time dialog open, so it becomes the latest
        // dialog.
        AppStart.settle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, minute);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        // Returned so that callers can format the expected time text themselves.
        return time;
    }

    /** Home, the destination typed, then the map screen's general booking form: the booking screen on that tab. */
    static Activity bookingFromTheMap(Activity home) {
        // Typing the destination on the map fills the route, then the row at `GENERAL` opens the
        // booking screen on that form.
        Activity map = AppStart.mapTo(home, "Taipei 101");
        AppStart.tapRow(map.findViewById(R.id.recycler_form), GENERAL);
        return AppStart.follow(map);
    }

    /** A ride booked for tomorrow 09:30 from the map screen, for two: the booking screen after the result's "view booking". */
    public static Activity book(String phone) {
        // Leaves the service's "booking made" message open; each caller dismisses it with
        // `press(0)`.
        Activity booking = bookingFromTheMap(AppStart.home(phone));
        View form = page(booking, null);
        pickTime(form, 1, 9, 30);
        ((EditText) form.findViewById(R.id.edit_passengers)).setText("2");
        form.findViewById(R.id.btn_estimate).performClick();
        AppStart.settle();
        page(booking, "bookingEstimateFragment").findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        return booking;
    }

    /** The booking list's rows, once laid out. */
    static ClickableRecyclerView list(Activity booking) {
        // Waits a tick so the list's rows exist before they are read.
        AppStart.wait(1);
        return page(booking, "bookingState").findViewById(R.id.recyclerView);
    }

    @Test
    public void booksARideAheadFromTheMapAndListsIt() throws Exception {
        Activity booking = bookingFromTheMap(AppStart.home("0912001401"));
        assertEquals(BookingMainActivity.class, booking.getClass());
        View form = page(booking, null);
        assertEquals("臺北市中正區北平西路3號 → 臺北市信義區信義路五段7號", AppStart.text(form, R.id.text_points));

        // A day picked, then its time dialog cancelled: the form shows the day that the booking now holds.
        form.findViewById(R.id.text_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // March 4, 2030, is confirmed, then the time dialog is cancelled; the form still keeps the
        // day.
        date.updateDate(2030, Calendar.MARCH, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The text is passed as the failure message, so a mismatch shows what the form holds.
        assertTrue(AppStart.text(form, R.id.text_time), AppStart.text(form, R.id.text_time).startsWith("2030-03-04 "));
        Calendar time = pickTime(form, 1, 9, 30);
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime());
        assertEquals(when, AppStart.text(form, R.id.text_time));
        ((EditText) form.findViewById(R.id.edit_passengers)).setText("2");

        // The estimate: Taipei Main Station to Taipei 101, 6 km begun.
        form.findViewById(R.id.btn_estimate).performClick();
        AppStart.settle();
        View estimate = page(booking, "bookingEstimateFragment");
        AppStart.wait(1);
        View fare = ((RecyclerView) estimate.findViewById(R.id.recycler_estimate)).getChildAt(0);
        assertEquals("Fare", AppStart.text(fare, R.id.text_title));
        assertEquals("NT$450 (6 km)", AppStart.text(fare, R.id.text_content));
        assertEquals("Book", AppStart.text(estimate, R.id.btn_complete));

        // Booked: the service's message, then the booking list.
        estimate.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // The message shows the time in the same `yyyy-MM-dd HH:mm` form as the form field, while
        // the list row below uses slashes.
        assertEquals("Booking 1000 is made: a car will be sent for " + when + ".", AppStart.message());
        JSONObject order = backend.bookings.order("0912001401", 1000);
        assertEquals(2, order.getInt("Passengers"));
        assertEquals("臺北市信義區信義路五段7號", order.getString("OffLocation"));
        AppStart.press(0);
        View row = list(booking).getChildAt(0);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(time.getTime()), AppStart.text(row, R.id.text_date));
        assertEquals("臺北市中正區北平西路3號", AppStart.text(row, R.id.text_origin));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(row, R.id.text_destination));
        assertEquals("Waiting for a car", AppStart.text(row, R.id.text_state));
    }

    @Test
    public void showsTheBookingFromHomePutsOffItsLastDispatchAndCancelsIt() throws Exception {
        book("0912001402");
        Activity home = AppStart.follow(AppStart.launch());
        // Home counts the one booking made, and tapping that count opens the booking list.
        assertEquals("1", AppStart.text(home, R.id.text_booking_alarm_count));
        home.findViewById(R.id.layout_booking_alarm).performClick();
        Activity booking = AppStart.follow(home);
        AppStart.tapRow(list(booking), 0);

        // The detail: the booking's lines and the time left to find a car (until 09:40 tomorrow).
        View detail = page(booking, "bookingDetail");
        AppStart.wait(1);
        assertEquals("Waiting for a car", AppStart.text(((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0), R.id.text_content));
        long left = secondsLeft(detail);
        LocalDateTime last = LocalDateTime.parse(backend.bookings.order("0912001402", 1000).getString("LastDispatchTime"));
        // The countdown should match now-to-`LastDispatchTime` within 5 seconds, allowing for the
        // ticks since the detail opened.
        assertTrue(left + " s left", Math.abs(Duration.between(LocalDateTime.now(), last).getSeconds() - left) < 5);

        // 30 minutes more (the first choice of the sheet).
        detail.findViewById(R.id.btn_dispatch_time).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_ok).performClick();
        AppStart.wait(2);
        // Compares only the first 16 characters, date and time to the minute, of the service's new
        // last dispatch time with the old one plus 30 minutes.
        assertEquals(last.plusMinutes(30).toString(), backend.bookings.order("0912001402", 1000).getString("LastDispatchTime").substring(0, 16));
        // A 29-minute threshold leaves a minute for the clock moving between the two readings.
        assertTrue(secondsLeft(detail) - left > 29 * 60);

        // Cancelled: the booking is gone from the service, and the detail closes on the list.
        detail.findViewById(R.id.btn_cancel).performClick();
        assertEquals("Cancel this booking?", AppStart.message());
        // The second button confirms the cancel; the first then dismisses the notice.
        AppStart.press(1);
        assertEquals("The booking is cancelled.", AppStart.message());
        AppStart.press(0);
        assertNull(backend.bookings.order("0912001402", 1000));
        assertNull(page(booking, "bookingDetail"));
        assertTrue(page(booking, "bookingState").isShown());
    }

    /**
     * Waits a tick so the countdown text is current before parsing it.
     */
    static long secondsLeft(View detail) {
        AppStart.wait(1);
        String text = AppStart.text(detail, R.id.text_dispatch_time);
        // Takes the text between the first `": "` and `" left"`, split on colons; for example,
        // `"01:02:03"` gives 3600 + 120 + 3 = 3723 seconds.
        String[] hms = text.substring(text.indexOf(": ") + 2, text.indexOf(" left")).split(":");
        return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }

    @Test
    public void asksForAMissingDestinationAndRefusesATimePassed() throws Exception {
        // From home, with no destination yet: the estimate opens the place editor instead.
        Activity home = AppStart.home("0912001403");
        // From home there is no destination yet, so the points text is empty and the estimate
        // opens the place editor instead.
        AppStart.tapRow(home.findViewById(R.id.recycler_form), GENERAL);
        Activity booking = AppStart.follow(home);
        View form = page(booking, null);
        assertEquals("", AppStart.text(form, R.id.text_points));
        form.findViewById(R.id.btn_estimate).performClick();
        assertEquals(PlaceActivity.class, AppStart.follow(booking).getClass());

        // Yesterday: the service refuses the time, and the form stays.
        booking = bookingFromTheMap(AppStart.follow(AppStart.launch()));
        form = page(booking, null);
        pickTime(form, -1, 9, 30);
        form.findViewById(R.id.btn_estimate).performClick();
        AppStart.settle();
        assertEquals("The time booked has passed: please pick a later time.", AppStart.message());
        assertNull(page(booking, "bookingEstimateFragment"));
    }

    @Test
    public void aBookingWithItsCarCannotBeCancelled() throws Exception {
        Activity booking = book("0912001404");
        AppStart.press(0);
        // Once the backend gives booking 1000 a car, the detail hides the last-dispatch row.
        backend.bookings.assign(1000);
        AppStart.tapRow(list(booking), 0);
        View detail = page(booking, "bookingDetail");
        AppStart.wait(1);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_last_dispatch_time).getVisibility());

        detail.findViewById(R.id.btn_cancel).performClick();
        // The cancel is confirmed, yet the service refuses it and the order remains.
        AppStart.press(1);
        assertEquals("A car is already on its way for this booking: please call the service to cancel it.", AppStart.message());
        assertNotNull(backend.bookings.order("0912001404", 1000));
    }
}
