package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.login.ActivityPhoneRegister;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BookingFragment;
import unnamed.TourDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class BookingLinkTest {
    @Before
    public void startAtTaipeiMainStation() throws Exception {
        Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A link to a page of the app, with the page's parameters, opened as a browser hands it to the app. */
    static Activity open(String page, String key, Object value) throws Exception {
        JSONObject data = new JSONObject().put("type", "page").put("parajson", new JSONObject().put("page", page).putOpt(key, value));
        return AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "page").appendQueryParameter("injson", data.toString()).build()));
    }

    /** The label of the tab in front. */
    static String tab(BookingMainActivity hub) {
        return ((TextView) hub.tabLayout.getTabAt(hub.tabLayout.getSelectedTabPosition()).getCustomView()).getText().toString();
    }

    /** The tab in front shows the form of that booking kind. */
    static BookingFragment shown(BookingMainActivity hub, String type) {
        BookingFragment form = AirportBookingTest.form(hub, type);
        assertSame(form.getView(), BookingTest.page(hub, null));
        return form;
    }

    @Test
    public void generalBookingLinkOpensTheGeneralTab() throws Exception {
        AppStart.home("0912002001");
        BookingMainActivity hub = (BookingMainActivity) open("bookinggeneral", null, null);
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_general), tab(hub));
        shown(hub, "General");
    }

    @Test
    public void airportLinksOpenThePickUpForTheTerminalAndTheSeeOff() throws Exception {
        AppStart.home("0912002002");
        BookingMainActivity hub = (BookingMainActivity) open("bookingairportpickup", "AT", "2");
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_airport_pickup), tab(hub));
        assertEquals("2", shown(hub, "AirportPickUp").airportTerminal);

        hub = (BookingMainActivity) open("bookingairportseeoff", null, null);
        assertEquals(TourBookingTest.string(R.string.map_main_form_booking_airport_seeoff), tab(hub));
        shown(hub, "AirportSeeOff");
    }

    @Test
    public void tourLinkOpensThatToursDetail() throws Exception {
        AppStart.home("0912002003");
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
        assertEquals(ActivityPhoneRegister.class, registration.getClass());
        BookingMainActivity hub = (BookingMainActivity) AppStart.follow(AppStart.register(registration, "0912002004"));
        assertTrue(hub.isTourTabSelected());
        ViewGroup tours = BookingTest.page(hub, null).findViewById(R.id.recyclerView);
        assertEquals("Jiufen and Shifen", AppStart.text(tours.getChildAt(0), R.id.text_name));
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("tourDetail"));
    }
}
