package com.obtetec.GetTaxi.Signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.Menu.MenuSigning;
import com.obtetec.GetTaxi.pay.PayMpaySigning;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A new member's home and its personal menu. */
    static Activity menu(String phone) {
        Activity home = AppStart.home(phone);
        home.findViewById(R.id.btn_personal).performClick();
        return AppStart.follow(home);
    }

    /** The personal menu's "Corporate signing" button: the signing page. */
    static Activity signingPage(Activity menu) {
        View button = ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.layout_function)).getChildAt(0)).getChildAt(1);
        assertEquals("Corporate signing", AppStart.text(button, R.id.text_function_btn));
        button.findViewById(R.id.layout_function_btn).performClick();
        return AppStart.follow(menu);
    }

    /** The signing page's open button, then the open-signing form with the company's code typed and sent. */
    static Activity sendCompany(Activity signing, String code) {
        signing.findViewById(R.id.btn_open_esigning).performClick();
        Activity auth = AppStart.follow(signing);
        auth.findViewById(R.id.btn_open_signing).performClick();
        Activity open = AppStart.follow(auth);
        send(open, code);
        return open;
    }

    /** The signing page's record button: the signings tab of the signing lists. */
    static View enabledSignings(Activity signing) {
        signing.findViewById(R.id.btn_signing_record).performClick();
        MenuSigning lists = (MenuSigning) AppStart.follow(signing);
        return lists.viewPager.getChildAt(0);
    }

    @Test
    public void opensTheCompanySigningByPhoneAndListsIt() throws Exception {
        Activity menu = menu("0912002801");
        backend.signings.company("80001234", "Obtetec Trading", "1").staff("0912002801");
        Activity signing = signingPage(menu);
        assertEquals(PayMpaySigning.class, signing.getClass());
        Activity open = sendCompany(signing, "80001234");
        assertEquals("The signing of Obtetec Trading is open.", AppStart.message());
        AppStart.press(0);
        // The form, the authorisations and the signing page close in turn, back to the menu.
        assertSame(menu, AppStart.result(AppStart.result(AppStart.result(open))));

        View enabled = enabledSignings(signingPage(menu));
        ListView list = enabled.findViewById(R.id.list_signing);
        assertEquals(1, list.getChildCount());
        assertEquals("Obtetec Trading", AppStart.text(list.getChildAt(0), R.id.text_signing));
    }

    /** Types the text into the form's field and taps its complete button. */
    static void send(Activity form, String text) {
        ((EditText) form.findViewById(R.id.edit_member_id)).setText(text);
        form.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
    }

    @Test
    public void opensByStaffIdAfterTheFormsRefusals() throws Exception {
        Activity menu = menu("0912002802");
        backend.signings.company("80005678", "Kaohsiung Logistics", "1").staff("E1024");
        Activity signing = signingPage(menu);
        Activity open = sendCompany(signing, "");
        assertEquals(string(R.string.menu_pay_setting_new_company_msg), AppStart.message());
        AppStart.press(0);
        send(open, "99999999");
        assertEquals("No company has the code 99999999.", AppStart.message());
        AppStart.press(0);
        assertSame(open, AppStart.follow(open));

        // A company that knows its staff by id, not by phone, asks for the id.
        send(open, "80005678");
        Activity staff = AppStart.follow(open);
        send(staff, "");
        assertEquals(string(R.string.menu_open_signing_not_tel_open_hint), AppStart.message());
        AppStart.press(0);
        send(staff, "E9999");
        assertEquals("The staff id E9999 is not known.", AppStart.message());
        AppStart.press(0);
        assertSame(staff, AppStart.follow(staff));
        send(staff, "E1024");
        assertEquals("The signing of Kaohsiung Logistics is open.", AppStart.message());
        AppStart.press(0);
        assertSame(menu, AppStart.result(AppStart.result(AppStart.result(AppStart.result(staff)))));
        assertEquals("Kaohsiung Logistics", AppStart.text(((ListView) enabledSignings(signingPage(menu))
                .findViewById(R.id.list_signing)).getChildAt(0), R.id.text_signing));
    }

    static String string(int id) {
        return TaxiApp.getInstance().getString(id);
    }
}
