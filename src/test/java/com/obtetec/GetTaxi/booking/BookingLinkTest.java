/*
 * Robolectric tests that open the booking screen from deep links. Each test gets a fresh backend
 * and a fixed phone location. `open` wraps a page name and its parameters in the link's `injson`
 * query parameter, launches the app with that link and takes the activity that follows. The
 * helpers read the front tab's label, check that the front page is the form of a booking kind, and
 * book the estimate on screen. Orders the app submits are then checked in the backend's bookings.
 */
package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.login.ActivityPhoneRegister;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BookingEstimateFragment;
import unnamed.BookingFragment;
import unnamed.TourDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class BookingLinkTest {
    /**
     * Set anew before each test, so booking numbers start afresh; the tests read the orders the
     * app sent from it.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        // The origin addresses the assertions expect (北平西路3號) come from this location.
        AppStart.locate(25.0478, 121.517);
    }

    /** A link to a page of the app, with the page's parameters, opened as a browser hands it to the app. */
    static Activity open(String page, String key, Object value) throws Exception {
        // `putOpt` adds nothing when the key or value is null, so `open(page, null, null)` yields
        // a link carrying only `{"page": page}`.
        return open(new JSONObject().put("page", page).putOpt(key, value));
    }

    /** The same with the page's parameters as the link carries them, the page among them. */
    public static Activity open(JSONObject para) throws Exception {
        // The page's parameters go under `parajson`, beside `type` `page`; the whole object is
        // sent as one URI-encoded `injson` query parameter next to `cmd=page`.
        JSONObject data = new JSONObject().put("type", "page").put("parajson", para);
        return AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "page").appendQueryParameter("injson", data.toString()).build()));
    }

    /** The label of the tab in front. */
    static String tab(BookingMainActivity hub) {
        // Assumes the selected tab's custom view is a `TextView`; this is the label that is
        // compared with the app's string resources.
        return ((TextView) hub.tabLayout.getTabAt(hub.tabLayout.getSelectedTabPosition()).getCustomView()).getText().toString();
    }

    /** The tab in front shows the form of that booking kind. */
    static BookingFragment shown(BookingMainActivity hub, String type) {
        // `assertSame` ties the form for that kind to the page that `BookingTest.page` finds in
        // front (the visible untagged fragment), so the form must be on screen and not just exist.
        BookingFragment form = AirportBookingTest.form(hub, type);
        assertSame(form.getView(), BookingTest.page(hub, null));
        return form;
    }

    /** The estimate in front shows the fare of the route from the station to Taipei 101, and is booked. */
    static void booksTheEstimateShown(BookingMainActivity hub) throws Exception {
        View estimate = BookingTest.page(hub, "bookingEstimateFragment");
        // Waits a tick so the estimate's rows are laid out before child 0 is read; with no rows
        // `getChildAt(0)` gives null.
        AppStart.wait(1);
        assertEquals("NT$450 (6 km)", AppStart.text(((RecyclerView) estimate.findViewById(R.id.recycler_estimate)).getChildAt(0), R.id.text_content));
        estimate.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
    }

    @Test
    public void generalBookingLinkOpensTheGeneralTab() throws Exception {
        AppStart.home("0912002001");
        // No key or value, so the link carries the page name alone.
        BookingMainActivity hub = (BookingMainActivity) open("bookinggeneral", null, null);
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_general), tab(hub));
        shown(hub, "General");
    }

    @Test
    public void airportLinksOpenThePickUpForTheTerminalAndTheSeeOff() throws Exception {
        AppStart.home("0912002002");
        // The `AT` parameter `"2"` reaches the form's `airportTerminal` unchanged, as a string.
        BookingMainActivity hub = (BookingMainActivity) open("bookingairportpickup", "AT", "2");
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_airport_pickup), tab(hub));
        assertEquals("2", shown(hub, "AirportPickUp").airportTerminal);

        // A second link opens over the first; `hub` is rebound to the activity it leads to.
        hub = (BookingMainActivity) open("bookingairportseeoff", null, null);
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_airport_seeoff), tab(hub));
        shown(hub, "AirportSeeOff");
    }

    @Test
    public void tourLinkOpensThatToursDetail() throws Exception {
        AppStart.home("0912002003");
        // Route 102 is a tour the backend knows; its detail is the fragment tagged `tourDetail`.
        BookingMainActivity hub = (BookingMainActivity) open("bookingtour", "route", 102);
        assertTrue(hub.isTourTabSelected());
        TourDetailFragment detail = (TourDetailFragment) hub.getSupportFragmentManager().findFragmentByTag("tourDetail");
        assertEquals("Yangmingshan flowers", detail.tourText.getText().toString());
        assertEquals("Half-day tour", detail.tourGroupText.getText().toString());
    }

    @Test
    public void linkWaitsForRegistrationAndAnUnknownTourLeavesTheTourList() throws Exception {
        // A fresh install: the phone is registered first, then the link's page opens.
        Activity registration = open("bookingtour", "route", 999);
        // No `AppStart.home` here, so the phone is unregistered and the link first leads to the
        // registration screen.
        assertEquals(ActivityPhoneRegister.class, registration.getClass());
        // Once registration is done, the link's page opens. Route 999 is not a known tour, so the
        // tour tab shows its list and no detail.
        BookingMainActivity hub = (BookingMainActivity) AppStart.follow(AppStart.register(registration, "0912002004"));
        assertTrue(hub.isTourTabSelected());
        ViewGroup tours = BookingTest.page(hub, null).findViewById(R.id.recyclerView);
        assertEquals("Jiufen and Shifen", AppStart.text(tours.getChildAt(0), R.id.text_name));
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("tourDetail"));
    }

    @Test
    public void deliveryLinkOpensTheDeliveryFormWhichEstimatesAndBooksTheRide() throws Exception {
        AppStart.home("0912002201");
        BookingMainActivity hub = (BookingMainActivity) open("bookingdelivery", null, null);
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_delivery), tab(hub));
        BookingFragment delivery = shown(hub, "Delivery");

        // The points picked in the route editor: the origin typed, then the destination searched.
        delivery.pointsText.performClick();
        // Tapping the points text starts the route editor.
        PlaceActivity editor = (PlaceActivity) AppStart.follow(hub);
        editor.originEditText.setText("Taipei Main Station");
        AppStart.settle();
        AppStart.tapRow(editor.autocompleteList, 0);
        // The last row in the points container is the destination; a bare `ACTION_UP` at 0,0 on
        // its address text is what opens the place search.
        editor.pointsContainer.getChildAt(editor.pointsContainer.getChildCount() - 1).findViewById(R.id.text_address)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity search = AppStart.follow(editor);
        ((EditText) search.findViewById(R.id.text_address)).setText("Taipei 101");
        AppStart.settle();
        AppStart.tapRow(search.findViewById(R.id.list_autocomplete), 0);
        // The search's pick goes back to the editor, and the editor's completed route goes back to
        // the booking screen.
        AppStart.result(search, editor);
        editor.completeButton.performClick();
        AppStart.result(editor, hub);
        assertEquals("臺北市中正區北平西路3號 → 臺北市信義區信義路五段7號", AppStart.text(delivery.getView(), R.id.text_points));

        // Tomorrow at 09:30, so the service accepts the time.
        BookingTest.pickTime(delivery.getView(), 1, 9, 30);
        delivery.estimateButton.performClick();
        AppStart.settle();
        booksTheEstimateShown(hub);
        // On a fresh backend the first booking is numbered 1000, the same number the other booking
        // tests expect.
        assertEquals("Delivery", backend.bookings.order("0912002201", 1000).getString("OrderType"));
    }

    @Test
    public void bookingListLinkListsTheBookingAndTheLongBookingLinkOpensTheBookingForms() throws Exception {
        BookingTest.book("0912002202");
        // Dismisses the service's "booking made" message that `BookingTest.book` leaves open.
        AppStart.press(0);
        BookingMainActivity hub = (BookingMainActivity) open("bookingstatelist", null, null);
        View row = BookingTest.list(hub).getChildAt(0);
        assertEquals("臺北市中正區北平西路3號", AppStart.text(row, R.id.text_origin));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(row, R.id.text_destination));
        assertEquals("Waiting for a car", AppStart.text(row, R.id.text_state));

        // The long booking link: the booking screen on its second tab, with no list over it.
        hub = (BookingMainActivity) open("booklong", null, null);
        // `booklong` puts the airport pick-up tab, the second one, in front, and no `bookingState`
        // list is placed over it.
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_airport_pickup), tab(hub));
        shown(hub, "AirportPickUp");
        assertNull(BookingTest.page(hub, "bookingState"));
    }

    @Test
    public void estimateLinkShowsTheEstimateToBookAndTheNoCarLinkOffersToBookAgain() throws Exception {
        // An estimate asked for on the map screen's booking form, left unbooked.
        Activity booking = BookingTest.bookingFromTheMap(AppStart.home("0912002203"));
        View form = BookingTest.page(booking, null);
        BookingTest.pickTime(form, 1, 9, 30);
        form.findViewById(R.id.btn_estimate).performClick();
        AppStart.settle();
        // The fare id comes from the estimate fragment the map's form opened; the link below
        // carries it as `FareId`.
        String fareId = ((BookingEstimateFragment) ((BookingMainActivity) booking).getSupportFragmentManager()
                .findFragmentByTag("bookingEstimateFragment")).bookingEstimate.getFareId();

        // The estimate's link: the booking screen with that estimate, which books the ride.
        BookingMainActivity hub = (BookingMainActivity) open("bookingestimate", "FareId", fareId);
        booksTheEstimateShown(hub);
        assertEquals("臺北市信義區信義路五段7號", backend.bookings.order("0912002203", 1000).getString("OffLocation"));
        // Dismisses the booking message before the same link is opened again.
        AppStart.press(0);

        // The same link once booked: the service no longer has the estimate, and the forms show alone.
        hub = (BookingMainActivity) open("bookingestimate", "FareId", fareId);
        assertNull(BookingTest.page(hub, "bookingEstimateFragment"));
        shown(hub, "AirportPickUp");

        // No car found for it: the link of the service's notice asks on the map screen, and books again.
        JSONObject para = new JSONObject(backend.bookings.noCar(1000).get("para")).put("page", "bookingnocar");
        Activity map = open(para);
        assertEquals(GmapMainActivity.class, map.getClass());
        assertEquals("No car was found for booking 1000. Set a reminder to call a car?", AppStart.message());
        // The second button of the no-car question ("book again") opens the booking form with the
        // booking's points.
        AppStart.press(1);
        form = BookingTest.page(AppStart.follow(map), null);
        assertEquals("臺北市中正區北平西路3號 → 臺北市信義區信義路五段7號", AppStart.text(form, R.id.text_points));
    }
}
