package com.obtetec.GetTaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
        PayCardStore store = new PayCardStore(TaxiApp.getInstance());
        store.open();
        PayCardBean card = store.getThirdPayCardByNum(kind);
        store.close();
        return card;
    }

    private static String row(PayCardAdapter adapter, int position) {
        return AppStart.text(adapter.getView(position, null, null), R.id.text_card);
    }

    @Test
    public void picksTheTipsPayMethodAfterARide() throws Exception {
        Rating rating = (Rating) RatingTest.ended(backend, "0912002601", false);
        rating.payMethodView.performClick();
        Activity picker = AppStart.follow(rating);
        assertEquals(PaySelectActivity.class, picker.getClass());
        PaySelectFragment person = (PaySelectFragment) ((FragmentActivity) picker).getSupportFragmentManager().findFragmentByTag("f0");
        // The e-wallets of the login's pay list that are switched on.
        PayCardAdapter wallets = (PayCardAdapter) person.thirdPayList.getAdapter();
        assertEquals(View.VISIBLE, person.thirdPayList.getVisibility());
        assertEquals(2, wallets.getCount());
        assertEquals("EZ Pay", row(wallets, 0));
        assertEquals("PX Pay", row(wallets, 1));

        // A card added from the picker is listed there and picked.
        person.newCreditCardButton.performClick();
        Activity form = PayCardTest.check3d(backend, PayCardTest.send(AppStart.follow(picker), "4111111111111111", "12/30", "123"), true);
        AppStart.press(0);
        assertTrue(picker == AppStart.result(form, picker));
        PayCardAdapter cards = (PayCardAdapter) person.creditCardList.getAdapter();
        assertEquals(1, cards.getCount());
        assertEquals("Visa Bank-1111", row(cards, 0));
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
        AppStart.home(phone);
        // Not bound in the wallet app yet: the wallet is listed without a token.
        assertEquals("", stored("icashpay").getCardToken());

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
}
