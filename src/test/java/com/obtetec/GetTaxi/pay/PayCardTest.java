/*
 * Covers binding a member's credit card. A setcredit link opens the card settings, which open the
 * new-card form. send fills and submits the form, and check3d answers the 3-D check page through
 * its JavaScript bridge with the backend's verdict. newCard chains these into one call for other
 * test classes. Form checks, gateway refusals and a silent card service each leave the form in
 * front with a message.
 */
package com.obtetec.GetTaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.Menu.MenuPaySetting;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import unnamed.PayCardStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCardTest {
    /**
     * Set before each test; cards are bound, declined or cut off through it.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    /** A new member opens the "setcredit" link: the card settings, which open the new-card form at once. */
    static Activity cardForm(String phone) throws Exception {
        // The member is set up by AppStart.home before the link carrying page setcredit is
        // launched.
        AppStart.home(phone);
        JSONObject data = new JSONObject().put("type", "page").put("parajson", new JSONObject().put("page", "setcredit"));
        return AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "page").appendQueryParameter("injson", data.toString()).build()));
    }

    /** The card typed into the form and sent: the screen in front then (the 3-D check page, or the form). */
    static Activity send(Activity form, String number, String expiry, String ccv) {
        ((EditText) form.findViewById(R.id.edit_credit_card_number)).setText(number);
        ((EditText) form.findViewById(R.id.edit_credit_expiration_date)).setText(expiry);
        ((EditText) form.findViewById(R.id.edit_credit_security_code)).setText(ccv);
        // Returns what follow gives after the tap: the 3-D check page when the card is taken, or
        // the same form when a message was shown.
        form.findViewById(R.id.btn_complete).performClick();
        return AppStart.follow(form);
    }

    /** The card's 3-D check page passed or failed by the holder: back on the form. */
    static Activity check3d(Backend backend, Activity page, boolean passed) throws Exception {
        // The WebView's interface named param is fetched through its shadow and cast to
        // MWebView.JsBridge. card3dCheckReturn is then called with what backend.cards.check3d
        // produces for the page's url extra and the verdict.
        WebView web = page.findViewById(R.id.webview);
        ((MWebView.JsBridge) shadowOf(web).getJavascriptInterface("param"))
                .card3dCheckReturn(backend.cards.check3d(page.getIntent().getStringExtra("url"), passed));
        // AppStart.result gives the screen the page goes back to, the form.
        return AppStart.result(page);
    }

    /** A member's card added through the card settings (bound, 3-D checked): the card settings, which list it. */
    public static MenuPaySetting newCard(Backend backend, String phone, String number) throws Exception {
        // The card is sent with a fixed expiry and code and passed on its 3-D check; press(0)
        // dismisses the form's message before its result, the card settings, is taken.
        Activity form = check3d(backend, send(cardForm(phone), number, "12/30", "123"), true);
        AppStart.press(0);
        return (MenuPaySetting) AppStart.result(form);
    }

    /** A tap on the first personal card: its edit screen. */
    static Activity edit(MenuPaySetting settings) {
        // performItemClick needs a row view, so one is built from the adapter for position 0 and
        // passed with position 0 and id 0.
        settings.personCardList.performItemClick(settings.personCardAdapter.getView(0, null, settings.personCardList), 0, 0);
        return AppStart.follow(settings);
    }

    static String row(MenuPaySetting settings, int position) {
        // The row view is built fresh from the adapter for position and its text_card label read.
        return AppStart.text(settings.personCardAdapter.getView(position, null, settings.personCardList), R.id.text_card);
    }

    @Test
    public void addCard() throws Exception {
        MenuPaySetting settings = newCard(backend, "0912002401", "4111111111111111");
        assertEquals(1, settings.personCardAdapter.getCount());
        assertEquals("Visa Bank-1111", row(settings, 0));
        // The new card becomes the default: its id is the id string saved in the BankSetting
        // preferences.
        assertEquals(settings.personCardAdapter.getItem(0).getId(),
                settings.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("id", ""));
        assertEquals(1, backend.cards.bound().size());
        // The backend holds the card as CardNo 1111, marked Checked after the passed 3-D check.
        assertEquals("1111", backend.cards.bound().get(0).getString("CardNo"));
        assertTrue(backend.cards.bound().get(0).getBoolean("Checked"));
    }

    @Test
    public void editMemo() throws Exception {
        MenuPaySetting settings = newCard(backend, "0912002402", "5555555555554444");
        Activity edit = edit(settings);
        // The edit screen masks all but the last four digits.
        assertEquals("●●●● ●●●● ●●●● 4444", AppStart.text(edit, R.id.text_card_number));
        assertEquals("12/30", AppStart.text(edit, R.id.text_card_expiration_date));
        ((EditText) edit.findViewById(R.id.edit_card_comment)).setText("Work");
        edit.findViewById(R.id.btn_complete).performClick();
        assertSame(settings, AppStart.result(edit));
        // With a memo, the row label is memo-last four digits, where the first test shows Visa
        // Bank-1111 for a card without one.
        assertEquals("Work-4444", row(settings, 0));
    }

    @Test
    public void deleteCard() throws Exception {
        MenuPaySetting settings = newCard(backend, "0912002403", "4111111111111111");
        Activity edit = edit(settings);
        edit.findViewById(R.id.btn_card_delete).performClick();
        // press(0) here confirms the delete, and the settings screen comes back with no card on
        // screen or in the backend.
        assertEquals(getString(R.string.credit_card_delete_hint), AppStart.message());
        AppStart.press(0);
        assertSame(settings, AppStart.result(edit));
        assertEquals(0, settings.personCardAdapter.getCount());
        assertEquals(0, backend.cards.bound().size());
        // The first pay method left (the wallets of the login's pay list, EZ Pay first) becomes the default.
        PayCardStore store = new PayCardStore(settings);
        // The store is opened before the lookup of the wallet entry numbered ezpay and closed
        // after.
        store.open();
        assertEquals(store.getThirdPayCardByNum("ezpay").getId(),
                settings.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("id", "x"));
        store.close();
    }

    /** What the form checks itself: a number, an expiry of month and year not past, a number that passes Luhn. */
    @Test
    public void formChecks() throws Exception {
        Activity form = cardForm("0912002404");
        // Each refused send returns the same form with its message, which press(0) dismisses
        // before the next try.
        assertSame(form, send(form, "", "12/30", "123"));
        assertEquals(getString(R.string.credit_card_enter_card_num), AppStart.message());
        AppStart.press(0);
        assertSame(form, send(form, "4111111111111111", "", "123"));
        assertEquals(getString(R.string.credit_card_verify_exp), AppStart.message());
        AppStart.press(0);
        // An expiry of just 1 is refused, like an empty one and the past expiry that follows.
        assertSame(form, send(form, "4111111111111111", "1", "123"));
        assertEquals(getString(R.string.credit_card_verify_exp), AppStart.message());
        AppStart.press(0);
        assertSame(form, send(form, "4111111111111111", "01/20", "123"));
        assertEquals(getString(R.string.credit_card_verify_exp), AppStart.message());
        AppStart.press(0);
        // Fails Luhn: in 4111111111111111 the eight doubled digits sum to 2×7+8=22 and the others
        // to 8, total 30; ending in 2 gives 31, not a multiple of 10.
        assertSame(form, send(form, "4111111111111112", "12/30", "123"));
        assertEquals(getString(R.string.credit_card_verify_num), AppStart.message());
        AppStart.press(0);
        // None of the refused forms bound a card.
        assertEquals(0, backend.cards.bound().size());
    }

    /**
     * The gateway's refusals: a brand that the tokeniser does not take, a card that the bank declines, a failed
     * 3-D check; then no answer from the card service.
     */
    @Test
    public void gatewayRefusals() throws Exception {
        Activity form = cardForm("0912002405");
        assertSame(form, send(form, "9111111111111110", "12/30", "123"));
        assertEquals("Card number not supported", AppStart.message());
        AppStart.press(0);
        // decline marks this number before it is sent, so the bank's refusal comes back.
        backend.cards.decline("4012888888881881");
        assertSame(form, send(form, "4012888888881881", "12/30", "123"));
        assertEquals("The bank declined this card", AppStart.message());
        AppStart.press(0);
        Activity page = send(form, "4111111111111111", "12/30", "123");
        // A failed 3-D check returns to the form with a message starting with
        // mpay_new_credit_card_3dcheck_fail.
        assertSame(form, check3d(backend, page, false));
        assertTrue(AppStart.message().startsWith(getString(R.string.mpay_new_credit_card_3dcheck_fail)));
        AppStart.press(0);
        // After outage the card service gives no answer, and the form shows no_resp.
        backend.cards.outage();
        assertSame(form, send(form, "4111111111111111", "12/30", "123"));
        assertEquals(getString(R.string.no_resp), AppStart.message());
        AppStart.press(0);
        // Backing out of the form returns to the card settings with no card listed.
        form.findViewById(R.id.btn_back).performClick();
        assertEquals(0, ((MenuPaySetting) AppStart.result(form)).personCardAdapter.getCount());
    }
}
