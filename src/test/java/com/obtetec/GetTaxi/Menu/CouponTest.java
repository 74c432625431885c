/*
 * Robolectric tests of the coupon and referral screens. Helpers walk from a new member's home
 * through the personal menu to the promotions and then to the coupon screen. The tests enter
 * codes, follow a coupon link, and check which tab lists each coupon. They also cover the messages
 * for refused codes and for a backend outage, the referral promotion, and the share screen's code,
 * QR image and invited friends. The stub backend's coupon store is both steered (use, redeem,
 * outage) and read back to confirm what the app sent. Pushes are handed straight to the app's
 * messaging service.
 */
package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.firebase.messaging.RemoteMessage;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.FCMMessagingService;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;
import backend.Coupons;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * A fresh stub backend for each test, whose coupon store the tests steer and read.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A new member's home, its personal menu. */
    static Activity menu(String phone) {
        Activity home = AppStart.home(phone);
        home.findViewById(R.id.btn_personal).performClick();
        return AppStart.follow(home);
    }

    /** The menu's coupon button: the promotions. */
    static Activity onSale(Activity menu) {
        menu.findViewById(R.id.btn_coupon).performClick();
        return AppStart.follow(menu);
    }

    /** The promotions' coupon button: the coupon screen, on its code page. */
    static Activity coupons(String phone) {
        // The promotions screen has its own coupon button, so the chain goes from the menu to the
        // promotions and then to the coupon screen.
        Activity onSale = onSale(menu(phone));
        onSale.findViewById(R.id.btn_coupon).performClick();
        return AppStart.follow(onSale);
    }

    static void enter(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.coupon_num)).setText(code);
        screen.findViewById(R.id.btn_active_coupon).performClick();
        // Entering a code must not open another screen; any answer shows as a dialog on this one.
        assertSame(screen, AppStart.follow(screen));
    }

    /** The coupon rows of the screen's page (1 usable, 2 used or expired). */
    static RecyclerView list(Activity screen, int page) {
        // Pages are the pager adapter's fragments by index, and the coupon rows are read from the
        // fragment's view.
        return ((MenuEnterCoupon) screen).pagerAdapter.getItem(page).getView().findViewById(R.id.recyclerView_coupon);
    }

    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    @Test
    public void aCodeEnteredIsListedAsUsableAndOnceUsedAsPast() throws Exception {
        Activity screen = coupons("0912002701");
        // The code goes in lower case but is listed as RIDE100-1 in upper case, so the case typed
        // is not what is kept.
        enter(screen, "ride100");
        assertEquals("NT$100 off from City Taxi is now in your coupons.", AppStart.message());
        AppStart.press(0);
        assertSame(screen, AppStart.follow(screen));
        RecyclerView usable = list(screen, 1);
        assertEquals(1, usable.getChildCount());
        assertEquals("City Taxi", AppStart.text(usable.getChildAt(0), R.id.text_title));
        assertEquals("折抵 100 元", AppStart.text(usable.getChildAt(0), R.id.text_price));
        assertEquals("Code: RIDE100-1(0)", AppStart.text(usable.getChildAt(0), R.id.text_coupon));
        // A usable coupon shows a call button; the past tab's row below hides it.
        assertEquals(View.VISIBLE, usable.getChildAt(0).findViewById(R.id.btn_call_car).getVisibility());

        // A ride paid with it: the used-or-expired tab lists it, with no call button.
        backend.coupons.use("0912002701", "RIDE100-1");
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tab_coupon)).getChildAt(0)).getChildAt(2).performClick();
        // Tab views under the first child of tab_coupon follow the page order, so child 2 opens
        // the used-or-expired page.
        assertSame(screen, AppStart.follow(screen));
        RecyclerView past = list(screen, 2);
        assertEquals(1, past.getChildCount());
        assertEquals("Code: RIDE100-1(0)", AppStart.text(past.getChildAt(0), R.id.text_coupon));
        // GONE rather than INVISIBLE: a used coupon's row keeps no space for the call button.
        assertEquals(View.GONE, past.getChildAt(0).findViewById(R.id.btn_call_car).getVisibility());
    }

    @Test
    public void aUsableCouponCallsACarOnItsCondition() throws Exception {
        Activity screen = coupons("0912002707");
        enter(screen, "RIDE100");
        AppStart.press(0);
        assertSame(screen, AppStart.follow(screen));
        // The row's call button leaves the screen in place, and the screen's call-taxi button then
        // opens the call screen.
        list(screen, 1).getChildAt(0).findViewById(R.id.btn_call_car).performClick();
        assertSame(screen, AppStart.follow(screen));
        screen.findViewById(R.id.btn_call_taxi).performClick();
        Activity call = AppStart.follow(screen);
        // The call screen carries the coupon's condition text, and its origin is the address at
        // the fake location.
        assertEquals("Taxi Taxi", AppStart.text(call, R.id.text_condition));
        assertEquals("臺北市中正區北平西路3號", AppStart.text(call, R.id.text_origin));
    }

    @Test
    public void aCouponLinkOpensTheCouponScreenAndRedeemsItsCode() throws Exception {
        AppStart.home("0912002708");
        // Launching with this link opens the coupon screen with the link's n value in the code
        // field and redeems it without the enter button.
        Activity screen = AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open?v=CP&n=AIRPORT200")));
        assertEquals(MenuEnterCoupon.class, screen.getClass());
        assertEquals("AIRPORT200", AppStart.text(screen, R.id.coupon_num));
        assertEquals("NT$200 off from Airport Taxi is now in your coupons.", AppStart.message());
        // The backend lists each stored coupon as the code with a numbered suffix, then a space
        // and a 0.
        assertEquals(List.of("AIRPORT200-1 0"), backend.coupons.of("0912002708"));

        // Back on the code page from the next page and from the last, the code is not sent again.
        AppStart.press(0);
        // Visits 1, 0, 2, 0 bring the code page back from the next page and from the last; a
        // resend of the filled code would draw an already-used dialog.
        for (int page : new int[] {1, 0, 2, 0}) {
            ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tab_coupon)).getChildAt(0)).getChildAt(page).performClick();
            assertSame(screen, AppStart.follow(screen));
        }
        // Every dialog shown so far is scanned; dialogs without a msg view are skipped by the null
        // check.
        assertTrue(ShadowDialog.getShownDialogs().stream().map(shown -> (TextView) shown.findViewById(R.id.msg))
                .noneMatch(msg -> msg != null && msg.getText().toString().contains("already been used")));
    }

    @Test
    public void anEmptyUnknownOrRepeatedCodeIsRefusedAndNoAnswerIsTold() throws Exception {
        Activity screen = coupons("0912002702");
        // A blank of one space counts as empty and is refused before anything is sent.
        enter(screen, " ");
        assertEquals(getString(R.string.coupon_enable_num_empty), AppStart.message());
        AppStart.press(0);
        enter(screen, "NOPE");
        assertEquals("The code NOPE is not valid.", AppStart.message());
        AppStart.press(0);
        enter(screen, "RIDE100");
        AppStart.press(0);
        // A second entry of the same code is refused as already used, naming the code.
        enter(screen, "RIDE100");
        assertEquals("The code RIDE100 has already been used.", AppStart.message());
        AppStart.press(0);
        // With the coupon service down, the app reports no response instead of a verdict on the
        // code.
        backend.coupons.outage();
        enter(screen, "AIRPORT200");
        assertEquals(getString(R.string.no_resp), AppStart.message());
        AppStart.press(0);
        // Only the first RIDE100 redemption was stored; the refused, repeated and failed codes
        // left nothing.
        assertEquals(List.of("RIDE100-1 0"), backend.coupons.of("0912002702"));
    }

    @Test
    public void theReferralPromotionShowsOnceAFriendUsedTheCode() throws Exception {
        Activity menu = menu("0912002703");
        Activity onSale = onSale(menu);
        // The referral promotion button starts hidden for a member whose code no friend has used.
        View diplomat = onSale.findViewById(R.id.btn_mgm_diplomat);
        assertEquals(View.GONE, diplomat.getVisibility());

        // A friend's phone redeems the member's code; back on the promotions from the coupon screen.
        backend.coupons.redeem("0912002704", Coupons.referralCode("0912002703"));
        onSale.findViewById(R.id.btn_coupon).performClick();
        Activity coupons = AppStart.follow(onSale);
        // The button is checked again only after returning to the promotions from the coupon
        // screen.
        assertSame(onSale, AppStart.back(coupons, onSale));
        assertEquals(View.VISIBLE, diplomat.getVisibility());
        diplomat.performClick();
        Activity web = AppStart.follow(onSale);
        assertEquals(MWebView.class, web.getClass());
        Uri page = Uri.parse(web.getIntent().getStringExtra("url"));
        // With the query cleared, the web page's base address is compared on its own; the phone
        // parameter carries the member's number.
        assertEquals("https://ads-mgm.example/ads/advweb/record", page.buildUpon().clearQuery().toString());
        assertEquals("0912002703", page.getQueryParameter("phone"));
    }

    @Test
    public void theShareScreenShowsTheCodeItsQrAndTheFriendsWhoUsedIt() throws Exception {
        Activity menu = menu("0912002705");
        menu.findViewById(R.id.btn_share).performClick();
        Activity share = AppStart.follow(menu);
        assertEquals("Give friends NT$50 off their first ride", AppStart.text(share, R.id.text_share_msg));
        // The member's code is read off the share text by stripping its prefix, so later checks
        // need not know how codes are made.
        String code = AppStart.text(share, R.id.text_share_extra_msg).replace("Your code: ", "");
        assertEquals("Friends invited: 0", AppStart.text(share, R.id.btn_complete_invite));

        share.findViewById(R.id.view_qr).performClick();
        // The QR image encodes the share link base followed by the member's code.
        assertEquals("https://m.ride-one.example/" + code, decode(share.findViewById(R.id.img_barcode)));
        assertEquals("NT$50 off your first taxi ride with my code " + code + ": ", AppStart.text(share, R.id.text_qr_msg));

        // A friend's phone redeems the code; back on the menu, the service's push tells it, and opens the share screen again.
        assertEquals(Boolean.TRUE, backend.coupons.redeem("0912002706", code).get("IsOk"));
        share.findViewById(R.id.btn_back).performClick();
        assertSame(menu, AppStart.back(share, menu));
        // The push reaches the app while the menu is in front, and its dialog reports the friend
        // and the new count.
        push(backend.coupons.referralPush("0912002705"));
        assertEquals("0912002706 used your referral code. Friends invited: 1", AppStart.message());
        AppStart.press(0);
        // Pressing button 0 on that dialog opens the share screen again from the menu.
        share = AppStart.follow(menu);
        assertEquals(MenuShareCoupon.class, share.getClass());
        assertEquals("Friends invited: 1", AppStart.text(share, R.id.btn_complete_invite));
        share.findViewById(R.id.btn_complete_invite).performClick();
        Activity invited = AppStart.follow(share);
        assertEquals(getString(R.string.menu_share_invite_coupon_title) + " (1)", AppStart.text(invited, R.id.title));
        ListView list = invited.findViewById(R.id.invite_rec_list);
        // Header and footer rows are taken off the count, so only the invited friends are counted.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first friend's row sits right after the header rows.
        assertEquals("0912002706", AppStart.text(list.getChildAt(list.getHeaderViewsCount()), R.id.text_phone));
    }

    /** The service's push, as the phone hands it to the app's messaging service. */
    static void push(Map<String, String> data) {
        // The service is built directly and fed the message, so no real messaging connection is
        // needed; the settle lets the dialog show.
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        AppStart.settle();
    }

    /** The text of the QR code that the image shows. */
    static String decode(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable, as when the screen sets a generated bitmap.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The pixels are read row by row with the bitmap width as stride, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing that the image is only the code, so it reads the modules
        // without searching a photo for it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
