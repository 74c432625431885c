/*
 * Drives the courier call-case screens under Robolectric against a Backend started before every
 * test, and checks the pickup history that a logged-in account sees. Each test seeds the backend
 * first: open() registers the account and password, order() stores orders the desk took, and
 * logIn() then goes through home's courier tab and the login screen to the order form. The form's
 * history button opens a list; tapping a row returns to the form with that order's pickup filled
 * in. A second open() for the same account replaces the password, which the tests use to make the
 * login the app holds stale.
 */
package com.obtetec.GetTaxi.callcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class CallCaseHistoryTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The courier desk opens the company's account (or sets its new password). */
    static void open(Backend backend, String account, String password) throws Exception {
        // Static so that CallCaseTest seeds its accounts the same way. The company name given here
        // is what the form's user line later shows as its first six characters: "Acme Trading"
        // becomes "Acme T".
        backend.callCases.open(account, password, new JSONObject().put("companyName", "Acme Trading").put("contact", "Chen Wei")
                .put("invoiceAddress", "臺北市中正區忠孝西路一段49號").put("phone", "02-2311-0001").put("cellphone", "0912001908"));
    }

    /** An order that the desk took for the account, picked up at the company and address given. */
    private void order(String account, String company, String address) throws Exception {
        // Only the pickup company and address vary between calls, so the history rows can be told
        // apart by them. Contact, phones and extension are fixed and come back together in the
        // form's pickup block when a row is tapped.
        backend.callCases.order(account, new JSONObject().put("PickupCompany", company).put("PickupContact", "Lin Yu")
                .put("PickupAddress", address).put("PickupPhone", "02-2381-5000").put("PickupExtension", "12")
                .put("PickupCellphone", "0912001909").put("DeliverCompany", "Sun Books").put("DeliverAddress", "臺北市信義區信義路五段7號"));
    }

    /** Home's courier tab, then the account and password typed on the call-case login and sent. */
    private static Activity logIn(Activity home, String account, String password) {
        ((TabLayout) home.findViewById(R.id.tab_business)).getTabAt(1).view.performClick();
        // Tab index 1 is the courier tab; follow() hands back the screen now in front, here the
        // call-case login.
        Activity login = AppStart.follow(home);
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // With the right password this is the order form; with a wrong one the login stays in
        // front and is itself returned, which the second test relies on.
        return AppStart.follow(login);
    }

    private static ClickableRecyclerView pickupHistory(Activity history) {
        // getChildAt(i) gives the laid-out row views, so it matches adapter position i only while
        // every row fits on screen, as with the two rows here.
        return history.findViewById(R.id.recyclerView);
    }

    @Test
    public void picksThePickupAddressOfAnEarlierOrder() throws Exception {
        open(backend, "fex-1901", "s3cret");
        order("fex-1901", "Acme Depot", "臺北市中正區北平西路3號");
        order("fex-1901", "Acme Office", "臺北市大安區復興南路一段390號");
        Activity form = logIn(AppStart.home("0912001901"), "fex-1901", "s3cret");
        assertEquals(ActivityMainCallCase.class, form.getClass());
        // The user line shows the company name cut to six characters.
        assertEquals("Acme T", AppStart.text(form, R.id.text_user_info));

        form.findViewById(R.id.btn_pickup_history).performClick();
        Activity history = AppStart.follow(form);
        ClickableRecyclerView list = pickupHistory(history);
        // The newest order first.
        assertEquals(2, list.getAdapter().getItemCount());
        // Acme Office was ordered second, so it is row 0 and the earlier Acme Depot is row 1.
        assertEquals("Company: Acme Office", AppStart.text(list.getChildAt(0), R.id.text_company));
        assertEquals("Address: 臺北市中正區北平西路3號", AppStart.text(list.getChildAt(1), R.id.text_address));

        // Row 1 is the earlier order. Tapping it closes the history and returns the same form,
        // whose pickup block then lists company, contact, address, tel, mobile and extension in
        // that order.
        AppStart.tapRow(list, 1);
        assertSame(form, AppStart.result(history));
        assertEquals("Company: Acme Depot\nContact: Lin Yu\nAddress: 臺北市中正區北平西路3號\nTel: 02-2381-5000\n"
                + "Mobile: 0912001909\nExt.: 12", AppStart.text(form, R.id.text_pickup_info));
        // The history button's text is expected to turn red once a pickup has been taken from it.
        assertEquals(TaxiApp.getInstance().getColor(R.color.red),
                ((TextView) form.findViewById(R.id.btn_pickup_history)).getCurrentTextColor());
    }

    @Test
    public void listsNothingWithoutOrdersOrOnceTheServiceRefusesTheAccount() throws Exception {
        // Covers both ways the list ends up empty: an account with no orders, and a password the
        // desk has since replaced.
        open(backend, "fex-1902", "s3cret");
        Activity home = AppStart.home("0912001902");
        Activity login = logIn(home, "fex-1902", "wrong");
        assertEquals(TaxiApp.getInstance().getString(R.string.call_case_login_error_msg), AppStart.message());
        assertSame(login, AppStart.follow(login));
        // Dismisses the login error dialog with its first button, so the same login screen can be
        // retried with the right password.
        AppStart.press(0);
        ((EditText) login.findViewById(R.id.edit_password)).setText("s3cret");
        login.findViewById(R.id.btn_login).performClick();
        Activity form = AppStart.follow(login);

        // No orders yet: the tab lists none.
        form.findViewById(R.id.btn_pickup_history).performClick();
        Activity history = AppStart.follow(form);
        assertEquals(0, pickupHistory(history).getAdapter().getItemCount());
        history.findViewById(R.id.btn_back).performClick();
        // back() lands on the same form instance, so the second visit to the history needs no new
        // login.
        assertSame(form, AppStart.back(history, form));

        // The desk takes an order and sets a new password: the history refuses the one in use.
        order("fex-1902", "Acme Depot", "臺北市中正區北平西路3號");
        // The app still holds the old password, so the next history request is refused and the
        // list shows no rows, even though an order now exists.
        open(backend, "fex-1902", "n3w");
        form.findViewById(R.id.btn_pickup_history).performClick();
        history = AppStart.follow(form);
        assertEquals(0, pickupHistory(history).getAdapter().getItemCount());
        history.findViewById(R.id.btn_back).performClick();
        assertSame(form, AppStart.back(history, form));
        // Nothing was picked on either visit, so the pickup block stays empty.
        assertEquals("", AppStart.text(form, R.id.text_pickup_info));
    }
}
