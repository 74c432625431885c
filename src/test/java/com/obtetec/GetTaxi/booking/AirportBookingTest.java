/*
 * Exercises airport booking from the map screen's booking hub. The helpers reach the hub from home
 * through a map search for Taipei 101 and the form list's second row, and find a tab's
 * BookingFragment by its booking kind. book runs the whole pick-up flow (airport point, flight,
 * estimate, booking), and AirportCardTest builds on it. One test books a pick-up, checks the order
 * the backend stored and sees a repeat booking refused. The other checks the messages for a
 * missing flight, a missing pick-up point and a missing see-off airport, with no order stored.
 */
package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BookingFragment;

@RunWith(RobolectricTestRunner.class)
public class AirportBookingTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** Home -> Taipei 101 on the map screen -> the map screen's airport pick-up form: the booking screen. */
    static BookingMainActivity bookingFromTheMap(String phone) {
        // Row 1 of the map screen's form list is the airport pick-up form; the cast fails the test
        // if that tap opens any other screen.
        Activity map = AppStart.mapTo(AppStart.home(phone), "Taipei 101");
        AppStart.tapRow(map.findViewById(R.id.recycler_form), 1);
        return (BookingMainActivity) AppStart.follow(map);
    }

    /** The form of a tab, by its booking kind. */
    static BookingFragment form(BookingMainActivity hub, String type) {
        // Scans every fragment the hub's manager holds and returns the first BookingFragment whose
        // bookingSetting types string equals the kind asked for, such as "AirportPickUp".
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookingFragment && type.equals(((BookingFragment) fragment).bookingSetting.getTypes())) {
                return (BookingFragment) fragment;
            }
        }
        // No matching tab fails the test, with the kind as the message, instead of returning null.
        throw new AssertionError(type);
    }

    /** A pick-up at Taoyuan's terminal 1 (its first rental-car point) to Taipei 101 for the flight, booked: the booking screen. */
    public static BookingMainActivity book(String phone, String flight) {
        BookingMainActivity hub = bookingFromTheMap(phone);
        BookingFragment pickUp = form(hub, "AirportPickUp");
        pickUp.airportPickupText.performClick();
        Activity airport = AppStart.follow(hub);
        // Row 0 is the rental-car point that the javadoc names.
        AppStart.tapRow(airport.findViewById(R.id.recycler_airport), 0);
        airport.findViewById(R.id.btn_complete).performClick();
        // The picked point goes back to hub before the flight is typed, so the estimate has both
        // ends.
        AppStart.result(airport, hub);
        pickUp.flightEdit.setText(flight);
        pickUp.estimateButton.performClick();
        // settle follows each click that sends a request, so its outcome is in place before the
        // next step.
        AppStart.settle();
        hub.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        return hub;
    }

    /**
     * Reads a string resource through the app, so assertions follow the resource text instead of a
     * copy of it.
     */
    static String message(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    @Test
    public void booksAPickUpAtTheAirportForAFlight() throws Exception {
        BookingMainActivity hub = bookingFromTheMap("0912001601");
        // The hub opens on tab 1, the tab whose form the next line finds by the kind
        // AirportPickUp.
        assertEquals(1, hub.tabLayout.getSelectedTabPosition());
        BookingFragment pickUp = form(hub, "AirportPickUp");

        // The pick-up point: the airport map, Taoyuan's terminal 1, where the rental cars wait.
        pickUp.airportPickupText.performClick();
        Activity airport = AppStart.follow(hub);
        assertEquals("桃園國際機場第一航廈", AppStart.text(airport, R.id.text_address));
        AppStart.tapRow(airport.findViewById(R.id.recycler_airport), 0);
        airport.findViewById(R.id.btn_complete).performClick();
        // result must hand back the hub itself, which shows the airport screen reported to the
        // screen that opened it.
        assertSame(hub, AppStart.result(airport, hub));
        assertEquals("桃園市大園區航站南路15號", pickUp.airportPickupText.getText().toString());
        // pointsText joins the two ends with an arrow; the text after it is the destination
        // carried over from the map search.
        assertEquals("桃園市大園區航站南路15號 → 臺北市信義區信義路五段7號", pickUp.pointsText.getText().toString());

        // The flight, the estimate and the booking.
        pickUp.flightEdit.setText("BR 12");
        pickUp.estimateButton.performClick();
        AppStart.settle();
        ViewGroup lines = hub.findViewById(R.id.recycler_estimate);
        // The first estimate row holds the fare; it is kept as text and checked against the stored
        // order's Price once the booking exists.
        String fare = AppStart.text(lines.getChildAt(0), R.id.text_content);
        assertEquals("桃園市大園區航站南路15號", AppStart.text(lines.getChildAt(1), R.id.text_content));
        assertEquals(message(R.string.booking_B330_title), AppStart.text(hub, R.id.title));
        hub.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals(message(R.string.booking_note_success), AppStart.message());

        List<JSONObject> orders = backend.airports.orders("0912001601");
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("AirportPickUp", order.getString("Type"));
        assertEquals("BR 12", order.getString("FlightNumber"));
        // 25.0869, within 1e-6, is the latitude of the airport point picked, not the device's
        // 25.0478.
        assertEquals(25.0869, order.getJSONObject("OnTaxi").getDouble("Lat"), 1e-6);
        assertEquals(2, order.getInt("CarDphTypeId"));
        assertEquals("NT$" + order.getInt("Price"), fare);
        // The fare text is the assertion message, so a failure shows the fare that was seen.
        assertTrue(fare, order.getInt("Price") > 400);

        // The same estimate booked again is refused.
        hub.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals("This booking has been made already.", AppStart.message());
        assertEquals(1, backend.airports.orders("0912001601").size());
    }

    @Test
    public void refusesAPickUpWithoutFlightOrAwayFromTheAirportAndASeeOffNotToOne() throws Exception {
        BookingMainActivity hub = bookingFromTheMap("0912001602");
        BookingFragment pickUp = form(hub, "AirportPickUp");
        // With no flight the estimate stops at the flight check; once the flight is set, the next
        // refusal is the missing point, so the flight is checked before the point.
        pickUp.estimateButton.performClick();
        AppStart.settle();
        assertEquals("Please enter the number of your flight.", AppStart.message());

        pickUp.flightEdit.setText("BR 12");
        pickUp.estimateButton.performClick();
        AppStart.settle();
        assertEquals("Please choose a pick-up point at the airport.", AppStart.message());

        // The see-off tab, to Taipei 101.
        ((ViewGroup) hub.tabLayout.getChildAt(0)).getChildAt(2).performClick();
        form(hub, "AirportSeeOff").estimateButton.performClick();
        AppStart.settle();
        assertEquals("Please choose the airport to go to.", AppStart.message());
        // No estimate list is in the hub's views, and follow handing back hub means no other
        // screen opened.
        assertEquals(null, hub.findViewById(R.id.recycler_estimate));
        assertSame(hub, AppStart.follow(hub));
        assertTrue(backend.airports.orders("0912001602").isEmpty());
    }
}
