/*
 * Drives the card payment screens end to end under Robolectric, against a backend started fresh
 * before each test and with the device placed at one fixed location. The static helpers chain into
 * one flow. typeCode reaches the code entry screen with a card added, next fills the five boxes
 * and moves on, chooseCard taps the first pay method, and payByCard passes the card check page;
 * refused and refusedAndPaid reach the driver-refused screen. Each helper returns the activity
 * then in front, so they must be called in that order, each on the screen the previous one
 * returned; other test classes reuse them the same way.
 */
package com.obtetec.GetTaxi.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayMpayTest {
    /**
     * Started fresh for each test; fares, payments and uploaded bills are set and read through its
     * payments part.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        // Set before any launch, so every test opens the app at the same position.
        AppStart.locate(25.0478, 121.517);
    }

    /** A member with a card added, back home: the pay button and the first tab's typed-code button. */
    public static Activity typeCode(Backend backend, String phone) throws Exception {
        // The card is added for the phone's member before the app is launched, so the pay flow has
        // a card to offer.
        PayCardTest.newCard(backend, phone, "4111111111111111");
        Activity home = AppStart.follow(AppStart.launch());
        // Home's pay button opens the pay screen, and its first tab's button then opens the code
        // entry screen.
        home.findViewById(R.id.btn_pay).performClick();
        Activity pay = AppStart.follow(home);
        pay.findViewById(R.id.btn_input_mvpn).performClick();
        return AppStart.follow(pay);
    }

    /** The code typed into the five boxes and the next step tapped: the screen in front then. */
    public static Activity next(Activity mvpn, String code) {
        // One character goes in each box: for "100" the boxes get 1, 0, 0 and two empty strings,
        // and characters past the fifth are never typed. Every box is set, so text left from an
        // earlier call is cleared.
        int[] boxes = {R.id.mvpn1, R.id.mvpn2, R.id.mvpn3, R.id.mvpn4, R.id.mvpn5};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) mvpn.findViewById(boxes[i])).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
        // follow returns the same screen when the code is refused, as
        // refusedCodesAndAnUnconfirmedPayment checks.
        mvpn.findViewById(R.id.btn_next_step).performClick();
        return AppStart.follow(mvpn);
    }

    /** A tap on the first pay method (the card): the screen in front then. */
    public static Activity chooseCard(PayMpaySelectPaymethod select) {
        // performItemClick needs a row view, so row 0 is built from the list's own adapter;
        // position 0 is the card.
        select.payMethodList.performItemClick(select.payMethodList.getAdapter().getView(0, null, select.payMethodList), 0, 0);
        return AppStart.follow(select);
    }

    /** The pay button, and the card's 3-D check page passed: back on the confirm screen. */
    public static Activity payByCard(Backend backend, Activity confirm) throws Exception {
        // The pay button opens a page whose intent carries the url that the backend checks.
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Activity page = AppStart.follow(confirm);
        // The page is not loaded: the backend's check3d result for the page's url is handed
        // straight to the JavaScript interface registered as "param", just as the page would hand
        // it.
        WebView web = page.findViewById(R.id.webview);
        ((MWebView.JsBridge) shadowOf(web).getJavascriptInterface("param"))
                .mpay3dCheckReturn(backend.payments.check3d(page.getIntent().getStringExtra("url")));
        // Returns the screen that the page's result goes back to.
        return AppStart.result(page);
    }

    @Test
    public void theTypedCarCodeIsPaidByCardOnceTheGatewaySaysPaid() throws Exception {
        Activity mvpn = typeCode(backend, "0912002501");
        assertEquals(PayMpayMvpnV2.class, mvpn.getClass());
        // The fare of 250 for car code 10001 is keyed before the code is sent, so the confirm
        // screen shows it.
        backend.payments.fare("10001", 250);
        Activity confirm = chooseCard((PayMpaySelectPaymethod) next(mvpn, "10001"));
        assertEquals(PayMpayConfirmV2.class, confirm.getClass());
        assertEquals("Driver code: 10001", AppStart.text(confirm, R.id.text_sid));
        // The price text doubles as the failure message, and only its ending is fixed.
        assertTrue(AppStart.text(confirm, R.id.text_price), AppStart.text(confirm, R.id.text_price).endsWith("NT$250"));

        // Unpaid: the screen waits behind its mask.
        assertSame(confirm, payByCard(backend, confirm));
        // payByCard came back to the same confirm screen. While the gateway has not marked the
        // payment paid, the mask stays up and the screen is not finishing, even after the wait.
        AppStart.wait(6);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.mask).getVisibility());
        assertFalse(confirm.isFinishing());

        // The transaction number sits in the app's call state once payment has started, and the
        // backend marks that transaction paid.
        String transNo = TaxiApp.getInstance().callState.getTransNo();
        backend.payments.pay(transNo);
        AppStart.wait(5);
        assertEquals("Paid NT$250 to car 10001", AppStart.message());
        // Pressing the dialog's first button closes the confirm screen.
        AppStart.press(0);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void aPaymentLeftWaitingResumesWhenTheAppIsOpenedAgain() throws Exception {
        Activity mvpn = typeCode(backend, "0912002506");
        backend.payments.fare("10006", 200);
        Activity confirm = chooseCard((PayMpaySelectPaymethod) next(mvpn, "10006"));
        payByCard(backend, confirm);
        String transNo = TaxiApp.getInstance().callState.getTransNo();

        // A fresh launch with the payment still waiting brings back a new confirm screen instance
        // for the same code, with its mask up.
        Activity resumed = AppStart.follow(AppStart.launch());
        assertEquals(PayMpayConfirmV2.class, resumed.getClass());
        assertNotSame(confirm, resumed);
        assertEquals("Driver code: 10006", AppStart.text(resumed, R.id.text_sid));
        assertEquals(View.VISIBLE, resumed.findViewById(R.id.mask).getVisibility());
        // Marking the payment paid now completes it on the resumed screen.
        backend.payments.pay(transNo);
        AppStart.wait(5);
        assertEquals("Paid NT$200 to car 10006", AppStart.message());
    }

    /** A code not filled in, a code with no fare waiting, and a payment that the gateway does not confirm in time. */
    @Test
    public void refusedCodesAndAnUnconfirmedPayment() throws Exception {
        Activity mvpn = typeCode(backend, "0912002502");
        // Three characters leave two boxes empty, so the code screen stays and shows the
        // empty-code message.
        assertSame(mvpn, next(mvpn, "100"));
        assertEquals(mvpn.getString(R.string.mpay_mvpn_empty), AppStart.message());
        AppStart.press(0);

        // A full code with no fare waiting still moves on to the method screen. Only choosing the
        // card is refused, and that screen stays in front.
        Activity select = next(mvpn, "99999");
        assertSame(select, chooseCard((PayMpaySelectPaymethod) select));
        assertEquals("No fare is waiting for car code 99999", AppStart.message());
        AppStart.press(0);

        // Once the driver keys the fare, the same code is taken; the gateway then never confirms the payment.
        backend.payments.fare("99999", 180);
        // The same method screen is reused, and choosing the card again now reaches the confirm
        // screen.
        Activity confirm = chooseCard((PayMpaySelectPaymethod) select);
        payByCard(backend, confirm);
        // The payment is never marked paid, so after a longer wait than in the paid case the
        // failure message shows.
        AppStart.wait(21);
        assertEquals(confirm.getString(R.string.mpay_confirm_pay_state_fail), AppStart.message());
    }

    /** The code of a payment started with no fare yet: the confirm screen's help, "driver refused", and its pay button. */
    static Activity refusedAndPaid(Backend backend, String phone, String car) throws Exception {
        Activity refused = refused(backend, phone, car);
        refused.findViewById(R.id.btn_pay_fare).performClick();
        return AppStart.follow(refused);
    }

    /** The code of a payment started with no fare yet: the confirm screen's help and "driver refused". */
    static Activity refused(Backend backend, String phone, String car) throws Exception {
        Activity mvpn = typeCode(backend, phone);
        // A payment is opened for the car with no fare keyed.
        backend.payments.open(car);
        Activity confirm = chooseCard((PayMpaySelectPaymethod) next(mvpn, car));
        // The help button's dialog shows the help message, and its second button leads to the
        // driver-refused screen.
        confirm.findViewById(R.id.btn_point_help).performClick();
        assertEquals(confirm.getString(R.string.mpay_confirm_cs_help_msg), AppStart.message());
        AppStart.press(1);
        Activity refused = AppStart.follow(confirm);
        assertEquals(PayMpayDriverRefused.class, refused.getClass());
        return refused;
    }

    @Test
    public void theDriverRefusedAndKeysTheFareAgain() throws Exception {
        Activity refused = refusedAndPaid(backend, "0912002503", "10003");
        // The fare is asked for until the driver keys it.
        AppStart.wait(3);
        // While no fare is keyed, follow finds no new screen and the mask stays up, so the fare
        // keeps being asked for.
        assertSame(refused, AppStart.follow(refused));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.mask).getVisibility());

        // Once the fare is keyed, the next wait lets the refused screen move on to a confirm
        // screen showing 320.
        backend.payments.fare("10003", 320);
        AppStart.wait(2);
        Activity confirm = AppStart.follow(refused);
        assertEquals(PayMpayConfirmV2.class, confirm.getClass());
        assertTrue(AppStart.text(confirm, R.id.text_price), AppStart.text(confirm, R.id.text_price).endsWith("NT$320"));
        payByCard(backend, confirm);
        backend.payments.pay(TaxiApp.getInstance().callState.getTransNo());
        AppStart.wait(5);
        assertEquals("Paid NT$320 to car 10003", AppStart.message());
    }

    @Test
    public void aFareNeverKeyedAfterTheRefusalIsGivenUp() throws Exception {
        // No fare is ever keyed, so after the long wait the get-price failure message shows and
        // the mask is taken down.
        Activity refused = refusedAndPaid(backend, "0912002504", "10004");
        AppStart.wait(31);
        assertEquals(refused.getString(R.string.mpay_confirm_get_price_fail_msg), AppStart.message());
        assertEquals(View.GONE, refused.findViewById(R.id.mask).getVisibility());
    }

    /** The pay screen's second tab, the paper bill: a picked photo uploaded; no photo picked first. */
    @Test
    public void thePhotoOfASignedPaperBillIsUploaded() throws Exception {
        // Read access to images is granted up front, before the upload button starts the picker
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity home = AppStart.home("0912002505");
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = (PayMpayMainPage) AppStart.follow(home);
        // The second tab's button can only be found after the tab is selected and pending work has
        // settled.
        pay.tabLayout.getTabAt(1).select();
        AppStart.settle();
        pay.findViewById(R.id.btn_paper_signing).performClick();
        Activity paper = AppStart.follow(pay);
        assertEquals(PayMpayPaperSigning.class, paper.getClass());

        paper.findViewById(R.id.btn_upload_picture).performClick();
        // The picker activity the button started is answered with a cancel and no data, which
        // brings up the cancel message.
        shadowOf(paper).receiveResult(shadowOf(paper).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(paper.getString(R.string.mpay_cancel_album), AppStart.message());
        AppStart.press(0);

        // A real 40 by 60 JPEG at quality 90 is written to the cache directory, so the uploaded
        // bytes can be compared with the bytes on disk.
        File photo = new File(paper.getCacheDir(), "bill.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] sent = Files.readAllBytes(photo.toPath());
        paper.findViewById(R.id.btn_upload_picture).performClick();
        // RESULT_OK with the file's Uri as data stands for the picked photo.
        shadowOf(paper).receiveResult(shadowOf(paper).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        AppStart.settle();
        assertEquals(paper.getString(R.string.mpay_pay_paper_signing_bill_upload_ok), AppStart.message());
        assertEquals(paper.getString(R.string.mpay_paper_signing_step1_msg_success), AppStart.text(paper, R.id.text_step1_msg));
        // The backend keeps the bytes uploaded for this member's phone, and they must match the
        // file byte for byte.
        assertArrayEquals(sent, backend.payments.bill("0912002505"));
    }
}
