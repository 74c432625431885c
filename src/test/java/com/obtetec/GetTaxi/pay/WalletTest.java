/*
 * Covers the member's pay methods: binding e-wallets, picking a method after a ride, and keeping a
 * wallet's token in step with the backend at launch. bindingScreen starts from the driver-refused
 * screen that PayMpayTest.refused returns. It picks a wallet in the pay method picker and pays a
 * keyed fare until the confirm screen leads to that wallet's binding screen. bindingPage then
 * reads the page that screen hands to the browser. Tokens are checked either in the PayCardStore
 * rows read by stored or in the BankSetting preferences.
 */
package com.obtetec.GetTaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.Rating;
import com.obtetec.GetTaxi.RatingTest;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.pay.select.PaySelectFragment;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PayCardAdapter;
import unnamed.PayCardStore;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The member's wallet as Pay.db keeps it. */
    private static PayCardBean stored(String kind) {
        // The store is opened before the read and closed after it, so each call reads the current
        // row; kind is the key of the wallet's row.
        PayCardStore store = new PayCardStore(TaxiApp.getInstance());
        store.open();
        PayCardBean card = store.getThirdPayCardByNum(kind);
        store.close();
        return card;
    }

    private static String row(PayCardAdapter adapter, int position) {
        // Builds the row view with no parent and reads its card text.
        return AppStart.text(adapter.getView(position, null, null), R.id.text_card);
    }

    /**
     * The driver refused the code; "pay another way" picks the wallet (its row in the picker), the
     * driver keys the fare and the member pays it with the wallet, which is not bound: the confirm
     * screen's message, and its button to the wallet's binding screen.
     */
    static Activity bindingScreen(Backend backend, Activity refused, String car, int wallet, String name, int message) throws Exception {
        // The refused screen's pay method view opens the picker. The wallet is then picked by its
        // position in the wallet list of the fragment found under tag "f0".
        refused.findViewById(R.id.view_paymethod).performClick();
        Activity picker = AppStart.follow(refused);
        PaySelectFragment person = (PaySelectFragment) ((FragmentActivity) picker).getSupportFragmentManager().findFragmentByTag("f0");
        person.thirdPayList.performItemClick(person.thirdPayList.getAdapter().getView(wallet, null, person.thirdPayList), wallet, 0);
        AppStart.settle();
        // The picker returns to the same refused screen, which then names the picked method.
        assertSame(refused, AppStart.result(picker, refused));
        assertEquals(name, AppStart.text(refused, R.id.text_pay_method));
        // The fare of 250 is keyed only now, after the method change, so the pay button goes on to
        // the confirm screen.
        backend.payments.fare(car, 250);
        refused.findViewById(R.id.btn_pay_fare).performClick();
        Activity confirm = AppStart.follow(refused);
        assertEquals(PayMpayConfirmV2.class, confirm.getClass());
        // Paying with a wallet that has no binding shows the given message, and the dialog's
        // second button opens the binding screen that is returned.
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        AppStart.settle();
        assertEquals(confirm.getString(message), AppStart.message());
        AppStart.press(1);
        return AppStart.follow(confirm);
    }

    /** The binding screen's button: the wallet's binding page that it hands to the browser. */
    static String bindingPage(Activity screen) {
        // The complete button hands an ACTION_VIEW intent to the browser, and its data string is
        // the binding page.
        screen.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        return page.getDataString();
    }

    @Test
    public void bindsEzPayFromTheDriversPaymentAndStoresItsTokenWhenTheReturnLinkOpensTheApp() throws Exception {
        String phone = "0912002901";
        // The wallet at row 0, reached through a payment for car 10901.
        Activity ez = bindingScreen(backend, PayMpayTest.refused(backend, phone, "10901"), "10901", 0, "EZ Pay", R.string.mpay_ez_pay_binding_expired);
        assertEquals(PayNewEZPay.class, ez.getClass());
        String page = bindingPage(ez);
        // The backend binds the wallet for the phone and returns the token. Launching with the
        // return link built from the page lets the app store that token.
        String token = backend.wallets.bind(phone, "ezpay");
        AppStart.follow(AppStart.launch(Uri.parse(backend.wallets.returnLink(page))));
        assertEquals(token, stored("ezpay").getCardToken());
        // The card key is the member's phone. The row is also enabled, and the wallet's switch is
        // on in ThirdPaySetting.
        assertEquals(phone, stored("ezpay").getCardKey());
        // Listed among the pay methods that the picker shows.
        assertTrue(stored("ezpay").getIsEnabled());
        assertTrue(TaxiApp.getInstance().getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).getBoolean("ezpay", false));
    }

    @Test
    public void picksTheTipsPayMethodAfterARide() throws Exception {
        // The rating screen after a ride; its pay method view opens the picker.
        Rating rating = (Rating) RatingTest.ended(backend, "0912002601", false);
        rating.payMethodView.performClick();
        Activity picker = AppStart.follow(rating);
        assertEquals(PaySelectActivity.class, picker.getClass());
        PaySelectFragment person = (PaySelectFragment) ((FragmentActivity) picker).getSupportFragmentManager().findFragmentByTag("f0");
        // The e-wallets of the login's pay list that are switched on.
        PayCardAdapter wallets = (PayCardAdapter) person.thirdPayList.getAdapter();
        assertEquals(View.VISIBLE, person.thirdPayList.getVisibility());
        // Exactly two switched-on wallets are listed, in this order.
        assertEquals(2, wallets.getCount());
        assertEquals("EZ Pay", row(wallets, 0));
        assertEquals("PX Pay", row(wallets, 1));

        // A card added from the picker is listed there and picked.
        person.newCreditCardButton.performClick();
        // A card is added through the form the picker opens, its 3-D check is passed, and the
        // dialog that follows is dismissed.
        Activity form = PayCardTest.check3d(backend, PayCardTest.send(AppStart.follow(picker), "4111111111111111", "12/30", "123"), true);
        AppStart.press(0);
        // The form's result goes back to the same picker, whose card list then holds the one new
        // card.
        assertTrue(picker == AppStart.result(form, picker));
        PayCardAdapter cards = (PayCardAdapter) person.creditCardList.getAdapter();
        assertEquals(1, cards.getCount());
        assertEquals("Visa Bank-1111", row(cards, 0));
        // Picking the card finishes the picker and returns to the rating screen. That screen saves
        // the card's id under BankSetting and shows the card.
        person.creditCardList.performItemClick(cards.getView(0, null, person.creditCardList), 0, 0);
        AppStart.settle();
        assertTrue(picker.isFinishing());
        assertTrue(rating == AppStart.result(picker, rating));
        assertEquals(cards.getItem(0).getId(), rating.getSharedPreferences("BankSetting", 0).getString("id", ""));
        assertEquals("Visa Bank-1111", AppStart.text(rating, R.id.text_pay_method));
    }

    @Test
    public void storesTheIcashBindingAtLoginAndCancelsItOnceTheWalletDropsIt() throws Exception {
        String phone = "0912002602";
        // Logging in lists the wallet with an empty token while it is not bound.
        AppStart.home(phone);
        // Not bound in the wallet app yet: the wallet is listed without a token.
        assertEquals("", stored("icashpay").getCardToken());

        // A binding made on the backend side is picked up at the next launch.
        String token = backend.wallets.bind(phone, "icashpay");
        AppStart.follow(AppStart.launch());
        assertEquals(token, stored("icashpay").getCardToken());
        assertEquals(phone, stored("icashpay").getCardKey());

        // The member cancels it in the wallet app: the next start cancels the app's token too.
        backend.wallets.unbind(phone, "icashpay");
        AppStart.follow(AppStart.launch());
        assertEquals("The icash Pay binding has been cancelled.", AppStart.message());
        assertEquals("", stored("icashpay").getCardToken());
        assertTrue(backend.wallets.cancelled.containsKey(token));
    }

    @Test
    public void bindsPxPayFromTheDriversPaymentWhenTheAppIsBackInFront() throws Exception {
        String phone = "0912002902";
        Activity px = bindingScreen(backend, PayMpayTest.refused(backend, phone, "10902"), "10902", 1, "PX Pay", R.string.mpay_px_pay_binding_msg);
        assertEquals(PayNewPxPay.class, px.getClass());
        String page = bindingPage(px);
        // With the backend bound, coming back from the browser, answered with a cancel, is enough
        // for the screen to find the binding.
        String token = backend.wallets.bind(phone, "pxpay2");
        shadowOf(px).receiveResult(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), Activity.RESULT_CANCELED, null);
        AppStart.settle();
        assertEquals(px.getString(R.string.mpay_px_pay_binding_success), AppStart.message());
        // The token is kept in BankSetting under PxPayToken.
        assertEquals(token, px.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("PxPayToken", ""));
        AppStart.press(0);
        // Dismissing the success dialog finishes the binding screen.
        assertTrue(px.isFinishing());
    }

    /** Back from the binding pages without the member's consent: PX Pay says it is not bound; EZ Pay has no token at the return link. */
    @Test
    public void walletsLeftUnboundAtTheirBindingPages() throws Exception {
        Activity refused = PayMpayTest.refused(backend, "0912002903", "10903");
        Activity px = bindingScreen(backend, refused, "10903", 1, "PX Pay", R.string.mpay_px_pay_binding_msg);
        String page = bindingPage(px);
        // No binding was made on the backend, so coming back shows the not-bound message.
        shadowOf(px).receiveResult(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), Activity.RESULT_CANCELED, null);
        AppStart.settle();
        assertEquals(px.getString(R.string.mpay_px_pay_binding_msg), AppStart.message());
        // The default of "x" shows the key was written as an empty string rather than left absent.
        assertEquals("", px.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("PxPayToken", "x"));
        AppStart.press(0);
        assertTrue(px.isFinishing());

        // Back to the refusal, and the other wallet picked there.
        Activity confirm = AppStart.result(px);
        confirm.findViewById(R.id.btn_back).performClick();
        assertSame(refused, AppStart.result(confirm));
        // The other wallet is then picked on that same refused screen.
        Activity ez = bindingScreen(backend, refused, "10903", 0, "EZ Pay", R.string.mpay_ez_pay_binding_expired);
        page = bindingPage(ez);
        // The return link is opened without any binding on the backend, so no token is stored.
        AppStart.follow(AppStart.launch(Uri.parse(backend.wallets.returnLink(page))));
        assertEquals("", stored("ezpay").getCardToken());
    }
}
