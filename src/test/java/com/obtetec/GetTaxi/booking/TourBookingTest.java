/*
 * Robolectric tests that walk the tour booking path from the home screen: the tour list on the
 * booking hub, a tour's detail, its order form, the route editor for the boarding point and the
 * contact editor, then the order as the backend stored it. Each test starts a fresh backend and
 * sets the device location before it runs. The helpers build on one another: tours() opens the hub
 * and keeps it in a field that reserveForm(), pickUpAt() and contact() then use to find fragments
 * and to follow or return from editor screens, so tours() must run first. Each test uses its own
 * member phone so its orders can be looked up apart.
 */
package com.obtetec.GetTaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcar.DestinationMainActivity;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.BookingTourReserveFragment;
import unnamed.TourBookingFragment;
import unnamed.TourDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class TourBookingTest {
    /**
     * Started anew before every test; the tests read the stored tour orders back from it by member
     * phone.
     */
    private Backend backend;
    /**
     * Set only by tours(), so it is null until then; the other helpers look up fragments in it and
     * return editor results to it.
     */
    private BookingMainActivity hub;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /**
     * Looks strings up through the running app so the expected texts match the app's own
     * resources.
     */
    static String string(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    /** Home's tour form: the booking hub on its tour tab, with the tours offered. */
    TourBookingFragment tours(String phone) {
        // The home screen must be the destination home activity, or the cast fails.
        return tours((DestinationMainActivity) AppStart.home(phone));
    }

    /** The tour form of this home screen. */
    TourBookingFragment tours(DestinationMainActivity home) {
        // Scans every row of the home form list and taps the one whose name is the tour form's
        // label; with no such row nothing is tapped and the follow below finds no hub.
        for (int i = 0; i < home.formAdapter.getItemCount(); i++) {
            if (home.formAdapter.getItem(i).getName().equals(string(R.string.map_main_form_booking_tour))) {
                AppStart.tapRow(home.formList, i);
            }
        }
        // The activity started by that tap becomes the hub for the rest of the test.
        hub = (BookingMainActivity) AppStart.follow(home);
        assertTrue(hub.isTourTabSelected());
        // Searches the hub's fragments for the tour list; null comes back when none is attached.
        for (Fragment page : hub.getSupportFragmentManager().getFragments()) {
            if (page instanceof TourBookingFragment) {
                return (TourBookingFragment) page;
            }
        }
        return null;
    }

    /** The first tour's detail, then its order form. */
    public BookingTourReserveFragment reserveForm(String phone) {
        return reserveForm(AppStart.home(phone));
    }

    /** The order form of the first tour, from this home screen. */
    public BookingTourReserveFragment reserveForm(Activity home) {
        // Opens the first tour; settle lets the fragment transaction finish so the detail can be
        // found by its tag.
        tours((DestinationMainActivity) home).tourList.getChildAt(0).performClick();
        AppStart.settle();
        ((TourDetailFragment) hub.getSupportFragmentManager().findFragmentByTag("tourDetail")).completeButton.performClick();
        // Settles again after the detail's complete button so the order form is attached before
        // the tag lookup, which yields null if it is not.
        AppStart.settle();
        return (BookingTourReserveFragment) hub.getSupportFragmentManager().findFragmentByTag("bookingTourReserve");
    }

    /** The boarding place picked in the form's drop-down, and the address typed and picked in the route editor. */
    void pickUpAt(BookingTourReserveFragment form, String address) {
        // Opens the boarding place drop-down and takes its first entry; in the first test that
        // entry's name is what the origin title then shows.
        form.originTitleEdit.performClick();
        AppStart.tapRow(form.originList, 0);
        // The address field opens the route editor as a separate activity, started from the hub.
        form.originEdit.performClick();
        PlaceActivity editor = (PlaceActivity) AppStart.follow(hub);
        editor.originEditText.setText(address);
        // Settle lets the autocomplete list fill from the typed text before its first row is
        // tapped.
        AppStart.settle();
        AppStart.tapRow(editor.autocompleteList, 0);
        editor.completeButton.performClick();
        // Hands the editor's result back to the hub so the form shows the chosen address.
        AppStart.result(editor, hub);
    }

    /** The contact editor opened from the form, with the name and phone typed. */
    Activity contact(BookingTourReserveFragment form, String name, String phone) {
        // Returns the editor rather than its result, so a caller can either check a refusal while
        // it stays open or pass it on to AppStart.result.
        form.contactView.performClick();
        Activity editor = AppStart.follow(hub);
        ((EditText) editor.findViewById(R.id.edit_name)).setText(name);
        ((EditText) editor.findViewById(R.id.edit_phone)).setText(phone);
        editor.findViewById(R.id.btn_confirm).performClick();
        AppStart.settle();
        return editor;
    }

    /**
     * carType is a row index in the form's price list: the tests use 0 for the sedan row and 1 for
     * the van.
     */
    static void book(BookingTourReserveFragment form, int carType) {
        form.reserveInfoList.getChildAt(carType).findViewById(R.id.btn_reserve).performClick();
        AppStart.settle();
    }

    @Test
    public void booksATourFromHome() throws Exception {
        TourBookingFragment tours = tours("0912001501");
        // The list shows the tours in the backend's order, with a name and a price on each row.
        assertEquals("Jiufen and Shifen", AppStart.text(tours.tourList.getChildAt(0), R.id.text_name));
        assertEquals("NT$4000", AppStart.text(tours.tourList.getChildAt(0), R.id.text_price));
        assertEquals("Yangmingshan flowers", AppStart.text(tours.tourList.getChildAt(1), R.id.text_name));

        tours.tourList.getChildAt(0).performClick();
        AppStart.settle();
        TourDetailFragment detail = (TourDetailFragment) hub.getSupportFragmentManager().findFragmentByTag("tourDetail");
        assertEquals("North coast day tour", detail.tourGroupText.getText().toString());
        // The hours value is the number followed by the app's hour string.
        assertEquals("8" + string(R.string.hour), detail.tourHourText.getText().toString());
        detail.completeButton.performClick();
        AppStart.settle();
        BookingTourReserveFragment form = (BookingTourReserveFragment) hub.getSupportFragmentManager().findFragmentByTag("bookingTourReserve");
        // The form carries the title of the tour picked in the list.
        assertEquals("Jiufen and Shifen", form.titleText.getText().toString());

        pickUpAt(form, "Taipei 101");
        // The title field keeps the picked boarding place, while the address field holds the typed
        // address.
        assertEquals("Taipei Main Station", form.originTitleEdit.getText().toString());
        assertEquals("Taipei 101", form.originEdit.getText().toString());
        AppStart.result(contact(form, "Chen Ya-ting", "0911222333"), hub);
        // The form's contact line joins the name and the phone with one space.
        assertEquals("Chen Ya-ting 0911222333", form.contactText.getText().toString());
        // One tap on plus is what makes the order record 2 passengers.
        form.passengerPlusButton.performClick();
        // The child seat: the sedan's price with it.
        ((ViewGroup) form.otherFeeLayout.getChildAt(0)).getChildAt(0).performClick();
        // With the extra fee ticked, the tour listed at NT$4000 is offered at NT$4200, so that fee
        // adds 200.
        AppStart.settle();
        assertEquals("Book for NT$4200", AppStart.text(form.reserveInfoList.getChildAt(0), R.id.btn_reserve));

        book(form, 0);
        // The order number, tour, car type and price are fixed, while the date and time vary and
        // are matched only by pattern.
        assertTrue(AppStart.message(), AppStart.message().matches("Order TR1001: Jiufen and Shifen by Sedan, \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d, NT\\$4200\\."));
        List<JSONObject> orders = backend.tours.orders("0912001501");
        // Exactly one order is stored for the member, and its fields mirror the form: the contact
        // entered, the passenger count, the boarding address and extra fee, and the price shown on
        // the button.
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("Chen Ya-ting", order.getString("User"));
        assertEquals("0911222333", order.getString("CustomerPhone"));
        assertEquals(2, order.getInt("Passengers"));
        assertEquals(1, order.getInt("AddressSn"));
        assertEquals("臺北市信義區信義路五段7號", order.getJSONObject("OnTaxi").getString("Address"));
        assertEquals("[11]", order.getJSONArray("OtherFeeList").toString());
        assertEquals(4200, order.getInt("Price"));

        // The order's button opens the member's bookings.
        AppStart.press(0);
        assertNotNull(hub.getSupportFragmentManager().findFragmentByTag("bookingState"));
    }

    @Test
    public void contactEditorWantsBothNameAndPhone() throws Exception {
        BookingTourReserveFragment form = reserveForm("0912001502");
        // Before any edit, the contact line says the member is the contact.
        assertEquals(string(R.string.booking_title_contact_same), form.contactText.getText().toString());

        // A name without a phone is refused with the phone error, and the editor stays open.
        Activity editor = contact(form, "Chen Ya-ting", "");
        assertEquals(string(R.string.booking_contact_note_error_phone), AppStart.message());
        assertFalse(editor.isFinishing());
        // Each refusal dialog is dismissed before the next attempt so AppStart.message reads the
        // new one.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("");
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("0911222333");
        // A phone without a name is refused with the name error.
        editor.findViewById(R.id.btn_confirm).performClick();
        AppStart.settle();
        assertEquals(string(R.string.booking_contact_note_error_name), AppStart.message());
        // follow returning the editor itself shows that no other screen was started.
        assertSame(editor, AppStart.follow(editor));
        ShadowDialog.getLatestDialog().dismiss();

        // A name with a phone in no known format.
        ((EditText) editor.findViewById(R.id.edit_name)).setText("Chen Ya-ting");
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("12345");
        editor.findViewById(R.id.btn_confirm).performClick();
        AppStart.settle();
        assertEquals(string(R.string.login_register_phone_format_hint), AppStart.message());
        assertSame(editor, AppStart.follow(editor));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("");

        // Both left empty: no other contact, the member's own.
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("");
        // With both fields empty the editor is accepted and closes; its result returns the form to
        // the member's own contact.
        editor.findViewById(R.id.btn_confirm).performClick();
        AppStart.result(editor, hub);
        assertEquals(string(R.string.booking_title_contact_same), form.contactText.getText().toString());
    }

    @Test
    public void reserveChecksTheFormAndTheServiceRefusesATourForNow() throws Exception {
        BookingTourReserveFragment form = reserveForm("0912001503");
        // Booking with no boarding place is refused with the origin hint.
        book(form, 0);
        assertEquals(string(R.string.booking_tour_reserve_origin_hint), AppStart.message());
        AppStart.press(0);

        // Four passengers in the sedan leave room for one piece of baggage.
        for (int i = 0; i < 3; i++) {
            // Three taps from the default make the 4 passengers that the message names.
            form.passengerPlusButton.performClick();
        }
        form.baggagePlusButton.performClick();
        book(form, 0);
        assertEquals("A Sedan takes at most 1 pieces of baggage for 4 passengers.", AppStart.message());
        AppStart.press(0);

        // In the van, leaving now: the service wants a time ahead.
        pickUpAt(form, "Taipei 101");
        form.dateView.performClick();
        // The date dialog's instant choice sets the ride to leave now.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delivery_instant).performClick();
        book(form, 1);
        assertEquals("Tours are booked ahead: please pick the day and time to leave.", AppStart.message());
        // Neither refusal left an order on the backend.
        assertTrue(backend.tours.orders("0912001503").isEmpty());
    }
}
