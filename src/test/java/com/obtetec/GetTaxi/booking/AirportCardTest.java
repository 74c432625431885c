/*
 * Tests the card of a booked airport pick-up. Each test books one through AirportBookingTest.book,
 * then card presses the dialog's first button and taps the booking list's first row to show the
 * bookingAirportFragment page. The card's fields are checked against the order the backend stored.
 * A confirmed cancel empties the backend's orders, and a change of day, terminal and passenger
 * count is read back from both the backend and the card. A member the backend refuses can neither
 * cancel nor change. Pages are found through BookingTest.list and BookingTest.page.
 */
package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AirportCardTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The airport pick-up booked for flight BR 12, its "view booking", and its row of the booking list tapped: the card. */
    public static View card(BookingMainActivity hub) {
        // The javadoc names this first button "view booking"; it leads to the list whose first row
        // holds the single booking just made.
        AppStart.press(0);
        AppStart.tapRow(BookingTest.list(hub), 0);
        return BookingTest.page(hub, "bookingAirportFragment");
    }

    @Test
    public void showsTheAirportBookingOnItsCard() throws Exception {
        BookingMainActivity hub = AirportBookingTest.book("0912001801", "BR 12");
        JSONObject order = backend.airports.orders("0912001801").get(0);
        View card = card(hub);
        assertEquals("A1", AppStart.text(card, R.id.text_pin));
        // Date and amount come from the stored order, so the test fixes neither the booking time
        // nor the price.
        assertEquals(order.getString("DateTime"), AppStart.text(card, R.id.text_date));
        assertEquals("Booked", AppStart.text(card, R.id.text_state));
        assertEquals("桃園市大園區航站南路15號", AppStart.text(card, R.id.text_origin));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(card, R.id.text_destination));
        assertEquals("1", AppStart.text(card, R.id.text_passenger));
        assertEquals("Cash", AppStart.text(card, R.id.text_pay));
        assertEquals("NT$" + order.getInt("Price"), AppStart.text(card, R.id.text_amt));
    }

    @Test
    public void cancelsTheBookingFromItsCard() throws Exception {
        BookingMainActivity hub = AirportBookingTest.book("0912001802", "BR 12");
        card(hub).findViewById(R.id.btn_cancel).performClick();
        assertEquals("Cancel this airport booking?", AppStart.message());
        // The first press confirms the cancel question and the second dismisses the success
        // message, after which the card page is gone and the bookingState page shows.
        AppStart.press(0);
        assertEquals("The airport booking is cancelled.", AppStart.message());
        assertTrue(backend.airports.orders("0912001802").isEmpty());
        AppStart.press(0);
        assertNull(BookingTest.page(hub, "bookingAirportFragment"));
        assertTrue(BookingTest.page(hub, "bookingState").isShown());

        // The list, not asked again, still has its row; the booking read afresh is gone, so no card opens.
        AppStart.tapRow(BookingTest.list(hub), 0);
        assertNull(BookingTest.page(hub, "bookingAirportFragment"));
    }

    @Test
    public void changesTheDayTheTerminalAndThePassengersFromTheCard() throws Exception {
        BookingMainActivity hub = AirportBookingTest.book("0912001803", "BR 12");
        JSONObject order = backend.airports.orders("0912001803").get(0);
        // One day past the stored DateTime, formatted in the same yyyy-MM-dd HH:mm pattern so it
        // can be compared with the order after the change.
        LocalDateTime next = LocalDateTime.parse(order.getString("DateTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).plusDays(1);
        String later = next.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        card(hub).findViewById(R.id.btn_change).performClick();
        AppStart.settle();
        View change = BookingTest.page(hub, "bookingAirportChangeFragment");
        assertEquals(order.getString("DateTime"), AppStart.text(change, R.id.text_date));

        // The next day, terminal 2 and one passenger more.
        change.findViewById(R.id.view_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
        date.findViewById(R.id.btn_confirm).performClick();
        // The change screen shows the picked date with slashes in place of dashes and a "Booking "
        // prefix, while the order keeps dashes.
        assertEquals("Booking " + later.replace('-', '/'), AppStart.text(change, R.id.text_date));
        // Row 1 of the origin list is terminal 2; the name put in the edit field differs from the
        // OnTaxi Name the backend then stores.
        AppStart.tapRow(change.findViewById(R.id.list_origin), 1);
        assertEquals("桃園機場第二航廈", AppStart.text(change, R.id.edit_origin));
        // One press raises the passenger count from 1 to 2.
        change.findViewById(R.id.btn_passenger_plus).performClick();
        change.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals("The airport booking is changed.", AppStart.message());
        order = backend.airports.orders("0912001803").get(0);
        assertEquals(later, order.getString("DateTime"));
        assertEquals("桃園國際機場第二航廈", order.getJSONObject("OnTaxi").getString("Name"));
        assertEquals(2, order.getInt("Passengers"));

        // Back on the list, the card shows the booking changed.
        AppStart.press(0);
        assertNull(BookingTest.page(hub, "bookingAirportChangeFragment"));
        AppStart.tapRow(BookingTest.list(hub), 0);
        View card = BookingTest.page(hub, "bookingAirportFragment");
        assertEquals(later, AppStart.text(card, R.id.text_date));
        assertEquals("桃園國際機場第二航廈", AppStart.text(card, R.id.text_origin));
        assertEquals("2", AppStart.text(card, R.id.text_passenger));
        // The amount is compared with the order as read again after the change.
        assertEquals("NT$" + order.getInt("Price"), AppStart.text(card, R.id.text_amt));
    }

    @Test
    public void neitherCancelsNorChangesTheBookingOfARefusedMember() throws Exception {
        BookingMainActivity hub = AirportBookingTest.book("0912001804", "BR 12");
        View card = card(hub);
        // The refusal is set only after the card is open, so booking and viewing succeed and only
        // the cancel and the change meet it.
        backend.members.refuse("0912001804");

        // The service refuses the cancel: the card stays, with nothing more said.
        card.findViewById(R.id.btn_cancel).performClick();
        AppStart.press(0);
        // The latest dialog not showing means no further message followed the confirm press.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(card.isShown());
        assertEquals(1, backend.airports.orders("0912001804").size());

        // ...and the change: the change screen stays, the booking as it was.
        card.findViewById(R.id.btn_change).performClick();
        AppStart.settle();
        View change = BookingTest.page(hub, "bookingAirportChangeFragment");
        change.findViewById(R.id.btn_passenger_plus).performClick();
        change.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(change.isShown());
        // Passengers stays 1 although plus was pressed, so the refused change stored nothing.
        assertEquals(1, backend.airports.orders("0912001804").get(0).getInt("Passengers"));
    }
}
