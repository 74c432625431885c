package com.obtetec.GetTaxi.mPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.pay.PayCardTest;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A link to a page of the app, with the page's parameters, opened as a browser hands it to the app. */
    static Activity open(JSONObject para) throws Exception {
        JSONObject data = new JSONObject().put("type", "page").put("parajson", para);
        return AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "page").appendQueryParameter("injson", data.toString()).build()));
    }

    /** The amount typed on the add screen and its pay button tapped: the screen in front then. */
    static Activity add(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.edit_price)).setText(amount);
        screen.findViewById(R.id.btn_default_third_pay).performClick();
        return AppStart.follow(screen);
    }

    /** The pay button, and the card's 3-D check page passed: back on the confirm screen. */
    static Activity payByCard(Backend backend, Activity confirm) throws Exception {
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Activity page = AppStart.follow(confirm);
        WebView web = page.findViewById(R.id.webview);
        ((MWebView.JsBridge) shadowOf(web).getJavascriptInterface("param"))
                .mpay3dCheckReturn(backend.payments.check3d(page.getIntent().getStringExtra("url")));
        return AppStart.result(page);
    }

    @Test
    public void pointsBoughtByCardOnceTheGatewaySaysPaid() throws Exception {
        PayCardTest.newCard(backend, "0912003001", "4111111111111111");
        Activity add = open(new JSONObject().put("page", "mpoint_add"));
        assertEquals(ActivityPointAdd.class, add.getClass());
        assertEquals("Discount balance: 0", AppStart.text(add, R.id.text_balance));

        Activity confirm = add(add, "500");
        assertEquals(ActivityPointAddConfirm.class, confirm.getClass());
        assertEquals("NT$500", AppStart.text(confirm, R.id.text_price));

        // Unpaid: the screen waits.
        assertSame(confirm, payByCard(backend, confirm));
        AppStart.wait(4);
        assertSame(confirm, AppStart.follow(confirm));

        backend.payments.pay(TaxiApp.getInstance().callState.getTransNo());
        AppStart.wait(3);
        assertEquals("Bought 500 points", AppStart.message());
        AppStart.press(0);
        assertSame(add, AppStart.result(confirm));
        assertEquals("Discount balance: 500", AppStart.text(add, R.id.text_balance));

        add.findViewById(R.id.btn_mpoint_record).performClick();
        Activity records = AppStart.follow(add);
        assertEquals(ActivityPointRecord.class, records.getClass());
        assertEquals("Discount balance: 500", AppStart.text(records, R.id.text_balance));
        RecyclerView list = records.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("500", AppStart.text(list.getChildAt(0), R.id.text_record_amount));
    }

    /** A member of no company opens the company prepaid top-up: the offer to join, and its terms. */
    @Test
    public void withNoCompanyThePrepaidTopUpOffersTheTermsToJoin() throws Exception {
        AppStart.home("0912003002");
        Activity add = open(new JSONObject().put("page", "voucherCharge"));
        assertEquals(ActivityPointAdd.class, add.getClass());
        assertEquals(add.getString(R.string.prepay_signing_not_selected), AppStart.message());
        AppStart.press(1);
        Activity apply = AppStart.follow(add);
        assertEquals(ActivityPointApply.class, apply.getClass());
        assertEquals("A company opens a prepaid purse by mail to prepaid@taxi.example", AppStart.text(apply, R.id.text_desc));
        apply.findViewById(R.id.btn_apply).performClick();
        Activity page = AppStart.follow(apply);
        assertEquals(MWebView.class, page.getClass());
        assertEquals("https://www.taxi.example/prepaid/apply", page.getIntent().getStringExtra("url"));
    }

    /** An amount of 0 cannot be paid; a payment that the gateway does not confirm in time fails. */
    @Test
    public void aZeroAmountAndAnUnconfirmedPayment() throws Exception {
        PayCardTest.newCard(backend, "0912003003", "4111111111111111");
        Activity add = open(new JSONObject().put("page", "mpoint_add"));
        ((EditText) add.findViewById(R.id.edit_price)).setText("0");
        assertFalse(add.findViewById(R.id.btn_default_third_pay).isEnabled());

        Activity confirm = add(add, "300");
        payByCard(backend, confirm);
        AppStart.wait(16);
        assertEquals(confirm.getString(R.string.mpay_confirm_pay_state_fail), AppStart.message());
        AppStart.press(0);
        assertSame(confirm, AppStart.follow(confirm));
        assertEquals("Discount balance: 0", AppStart.text(add, R.id.text_balance));
    }
}
