/*
 * Walks the courier call-case flow under Robolectric: logging in from the courier tab, keeping the
 * login for later visits, filling in and sending an order, and reading the order records and
 * signed bills. Accounts are seeded with CallCaseHistoryTest.open(). A second open() call for an
 * account replaces its password, which makes the login the app holds stale. Helpers chain taps to
 * the next screen through AppStart.follow and AppStart.result, and pickKindTimeAndPayment makes
 * the three bottom-sheet choices an order needs. Each test checks both what the form shows and
 * what the Backend stored.
 */
package com.obtetec.GetTaxi.callcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallCaseTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The courier tab of home or of the map screen. */
    private static Activity courierTab(Activity screen) {
        ((TabLayout) screen.findViewById(R.id.tab_business)).getTabAt(1).view.performClick();
        // Works on home and on the map screen alike, since both carry the tab bar; tab index 1 is
        // the courier tab. What comes to the front depends on the kept login: the login screen,
        // the order form, or the same screen when the kept password is refused.
        return AppStart.follow(screen);
    }

    /** The account and password typed on the call-case login and sent. */
    private static Activity logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns the screen in front after the tap, which is the order form when the login
        // succeeds.
        return AppStart.follow(login);
    }

    /**
     * setText replaces the field's whole content, so a later call on the same field, as in the
     * receipt search, drops the earlier entry.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap on a view of the bottom sheet in front. */
    private static void tapSheet(int id) {
        // The latest dialog is the sheet that the tap just before opened; settle() lets the form
        // take in the choice before the next step.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppStart.settle();
    }

    /** The first goods category, one more piece, an instant pickup and the first payment type, each picked on its sheet. */
    private static void pickKindTimeAndPayment(Activity form) {
        // The order of taps matters: each sheet is answered before the next button is pressed. The
        // kind and payment sheets get a settle() before their dialog is looked up. The plus tap
        // raises the piece count from 1 to 2.
        form.findViewById(R.id.btn_package_kind).performClick();
        AppStart.settle();
        tapSheet(R.id.btn_ok);
        form.findViewById(R.id.btn_package_number_plus).performClick();
        form.findViewById(R.id.btn_time).performClick();
        tapSheet(R.id.btn_delivery_instant);
        form.findViewById(R.id.btn_paymethod).performClick();
        AppStart.settle();
        tapSheet(R.id.btn_ok);
    }

    @Test
    public void keepsTheLoginForTheNextVisitUntilTheDeskSetsANewPassword() throws Exception {
        CallCaseHistoryTest.open(backend, "fex-3221", "s3cret");
        Activity home = AppStart.home("0912003221");
        Activity form = logIn(courierTab(home), "fex-3221", "s3cret");
        form.findViewById(R.id.btn_back).performClick();
        // Back on the form leads past the login beneath it, so two result() steps end at home.
        assertSame(home, AppStart.result(AppStart.result(form)));

        // The account kept: the map screen's courier tab opens the form at once.
        Activity map = AppStart.mapTo(home, "Taipei 101");
        // The map screen's courier tab now opens the form directly, with no login, because the
        // account was kept.
        form = courierTab(map);
        assertEquals(ActivityMainCallCase.class, form.getClass());
        assertEquals("Acme T", AppStart.text(form, R.id.text_user_info));
        form.findViewById(R.id.btn_back).performClick();
        assertSame(map, AppStart.result(AppStart.result(form)));

        // The desk sets a new password: the kept one is refused and the map screen stays.
        CallCaseHistoryTest.open(backend, "fex-3221", "n3w");
        ((TabLayout) map.findViewById(R.id.tab_business)).getTabAt(1).view.performClick();
        assertSame(map, AppStart.follow(map));
    }

    @Test
    public void placesAnOrderFromThePickupHistoryAndAnEditedDelivery() throws Exception {
        CallCaseHistoryTest.open(backend, "fex-3222", "s3cret");
        // The seeded order has pickup fields only, so the delivery side must be typed on the edit
        // screen.
        backend.callCases.order("fex-3222", new JSONObject().put("PickupCompany", "Acme Depot").put("PickupContact", "Lin Yu")
                .put("PickupAddress", "臺北市中正區北平西路3號").put("PickupPhone", "02-2381-5000").put("PickupExtension", "12")
                .put("PickupCellphone", "0912003209"));
        Activity form = logIn(courierTab(AppStart.home("0912003222")), "fex-3222", "s3cret");

        form.findViewById(R.id.btn_pickup_history).performClick();
        Activity history = AppStart.follow(form);
        // Row 0 is the only row; tapping it returns the same form with the seeded pickup filled
        // in.
        AppStart.tapRow(history.findViewById(R.id.recyclerView), 0);
        assertSame(form, AppStart.result(history));

        form.findViewById(R.id.btn_delivery_edit).performClick();
        Activity edit = AppStart.follow(form);
        type(edit, R.id.edit_company, "Sun Books");
        type(edit, R.id.edit_contact, "Wang Mei");
        type(edit, R.id.edit_address, "臺北市信義區信義路五段7號");
        type(edit, R.id.edit_tel, "02-8101-2000");
        type(edit, R.id.edit_phone, "0912003208");
        // No extension is typed, so the delivery block ends with an empty "Ext.: ".
        edit.findViewById(R.id.btn_complete).performClick();
        assertSame(form, AppStart.result(edit));
        assertEquals("Company: Sun Books\nContact: Wang Mei\nAddress: 臺北市信義區信義路五段7號\nTel: 02-8101-2000\n"
                + "Mobile: 0912003208\nExt.: ", AppStart.text(form, R.id.text_delivery_info));

        pickKindTimeAndPayment(form);
        // One plus tap gives 2 pieces; the first entries of the kind and payment sheets are
        // "Documents" and "Monthly bill".
        assertEquals("2", AppStart.text(form, R.id.edit_package_number));
        assertEquals("Documents", AppStart.text(form, R.id.btn_package_kind));
        assertEquals("Monthly bill", AppStart.text(form, R.id.btn_paymethod));
        form.findViewById(R.id.edit_memo).performClick();
        AppStart.wait(1);
        type(form, R.id.edit_memo, "Fragile");
        form.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // A successful send shows the save-complete dialog, whose first button is pressed below.
        assertEquals(TaxiApp.getInstance().getString(R.string.call_case_save_complete), AppStart.message());

        // Index 0 is the order just placed, not the seeded one: it has DeliverCompany, which the
        // seeded order lacks. So the backend lists the newest order first.
        JSONObject placed = backend.callCases.orders("fex-3222").get(0);
        assertEquals("Acme Depot", placed.getString("PickupCompany"));
        assertEquals("臺北市中正區北平西路3號", placed.getString("PickupAddress"));
        assertEquals("Sun Books", placed.getString("DeliverCompany"));
        assertEquals("0912003208", placed.getString("DeliverCellphone"));
        assertEquals("Documents", placed.getString("CasesCategoryName"));
        assertEquals("2", placed.getString("CaseNumber"));
        assertEquals("Monthly bill", placed.getString("PaymentType"));
        assertEquals("Fragile", placed.getString("Memo"));
        // Even an instant pickup sends a reservation time: two digits, a colon and two digits,
        // e.g. 09:30.
        assertTrue(placed.getString("ReservationTime").matches("\\d\\d:\\d\\d"));

        // The dialog's button opens the orders, the new one first.
        AppStart.press(0);
        Activity records = AppStart.follow(form);
        ClickableRecyclerView list = records.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both orders are listed. The new order's delivery row joins company and address with one
        // space.
        assertEquals("Sun Books 臺北市信義區信義路五段7號", AppStart.text(list.getChildAt(0), R.id.text_deliver));
        assertEquals("Documents", AppStart.text(list.getChildAt(0), R.id.text_category));
    }

    @Test
    public void sendsNoIncompleteOrderAndShowsTheServiceRefusal() throws Exception {
        CallCaseHistoryTest.open(backend, "fex-3223", "s3cret");
        Activity form = logIn(courierTab(AppStart.home("0912003223")), "fex-3223", "s3cret");
        // With nothing filled in, the first check that stops the send is the missing time, so the
        // time hint appears.
        form.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals(TaxiApp.getInstance().getString(R.string.call_case_time_hint), AppStart.message());
        AppStart.press(0);

        // The company's own address for both ends.
        form.findViewById(R.id.btn_pickup_same).performClick();
        form.findViewById(R.id.btn_delivery_same).performClick();
        pickKindTimeAndPayment(form);
        // The password is replaced after the form is filled, so only the send itself meets the
        // refusal.
        CallCaseHistoryTest.open(backend, "fex-3223", "n3w");
        form.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // The refusal is expected as this literal text rather than one of the app's string
        // resources. The form stays in front, and the backend holds no order for the account.
        assertEquals("Wrong account or password", AppStart.message());
        assertSame(form, AppStart.follow(form));
        assertEquals(0, backend.callCases.orders("fex-3223").size());
    }

    @Test
    public void listsTheOrdersAndFindsTheSignedBillByItsNumber() throws Exception {
        CallCaseHistoryTest.open(backend, "fex-3224", "s3cret");
        backend.callCases.order("fex-3224", new JSONObject().put("PickupCompany", "Acme Depot").put("PickupAddress", "臺北市中正區北平西路3號")
                .put("DeliverCompany", "Sun Books").put("DeliverAddress", "臺北市信義區信義路五段7號").put("CasesCategoryName", "Parcel"));
        // sign() takes the stored order's WorkNumber and returns the bill number that the receipt
        // search finds later.
        String billNo = backend.callCases.sign(backend.callCases.orders("fex-3224").get(0).getString("WorkNumber"));
        Activity form = logIn(courierTab(AppStart.home("0912003224")), "fex-3224", "s3cret");

        form.findViewById(R.id.btn_record).performClick();
        Activity records = AppStart.follow(form);
        ClickableRecyclerView list = records.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Acme Depot 臺北市中正區北平西路3號", AppStart.text(list.getChildAt(0), R.id.text_pickup));
        // The signed order is listed as "Delivered".
        assertEquals("Delivered", AppStart.text(list.getChildAt(0), R.id.text_cargo_state));
        records.findViewById(R.id.btn_back).performClick();
        assertSame(form, AppStart.back(records, form));

        form.findViewById(R.id.btn_receipt).performClick();
        Activity search = AppStart.follow(form);
        ClickableRecyclerView bills = search.findViewById(R.id.recyclerView);
        // A five-digit entry brings up the receipt hint dialog instead of a search.
        type(search, R.id.edit_receipt, "31000");
        search.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals(TaxiApp.getInstance().getString(R.string.call_case_receipt_hint), AppStart.message());
        AppStart.press(0);

        // Another number than the bill's finds nothing.
        type(search, R.id.edit_receipt, "3199999999");
        // The ten-digit number is searched but matches no bill, leaving the list empty.
        search.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals(0, bills.getAdapter().getItemCount());

        type(search, R.id.edit_receipt, billNo);
        search.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // Only the signed bill's own number lists it, and the row shows that number.
        assertEquals(1, bills.getAdapter().getItemCount());
        assertEquals("Call case receipt number: " + billNo, AppStart.text(bills.getChildAt(0), R.id.text_receipt));
    }
}
