/*
 * Drives the app's QR scan screens under Robolectric: a scan reached from home's menu, one from an
 * airport booking card, and the pay scan from the pay screen. AppStart.showToCamera hands a
 * decoded code to the screen in front. Each test then checks where the code went: the app's map
 * state, a started browser or app intent, or the payment session in the app's call state ahead of
 * the pay method screen. The camera permission is granted before each scan opens, except in the
 * last test, which checks the request made without it.
 */
package com.obtetec.GetTaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import unnamed.CameraManager;
import unnamed.PaymentSession;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.booking.AirportBookingTest;
import com.obtetec.GetTaxi.booking.AirportCardTest;
import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
        // The phone plays the scan screens' beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Home's menu with the camera allowed, and its QR code button: the scan screen. */
    static Activity menuScan(String phone) {
        // Granted before home opens, so the menu's QR button goes straight to the scan; the last
        // test shows that without it the menu asks first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppStart.home(phone);
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_qrcode).performClick();
        return AppStart.follow(menu);
    }

    @Test
    public void aMapPointCodeFromTheMenuScanIsKeptAsTheMapState() throws Exception {
        Activity scan = menuScan("0912002301");
        // The scan class is checked by its simple name only.
        assertEquals("MenuQrcode", scan.getClass().getSimpleName());

        // The t parameter is what lands in tValue, and the whole code is kept as the map state's
        // url.
        String code = "point?t=25.033&s=121.565&p=101&a=Taipei101";
        AppStart.showToCamera(code);
        TaxiApp app = TaxiApp.getInstance();
        assertEquals(code, app.mapState.url);
        assertEquals("25.033", app.mapState.tValue);
        // A handled code finishes the scan screen.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aWebAddressFromTheMenuScanOpensInTheBrowser() throws Exception {
        Activity scan = menuScan("0912002302");

        AppStart.showToCamera("https://news.example/taxi?cid=7");
        // getNextStartedActivity takes the browser intent off the queue of started activities.
        Intent browser = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The asserted address handed to the browser differs in its query from the scanned one: it
        // has 7 where the code had cid=7.
        assertEquals("https://news.example/taxi?7", browser.getDataString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theCheckInCodeScannedFromTheAirportCardOpensWithThePinAndTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The booking is made for a flight so that its airport card exists, and the card's check
        // button opens the scan.
        BookingMainActivity hub = AirportBookingTest.book("0912002303", "BR 12");
        AirportCardTest.card(hub).findViewById(R.id.btn_check).performClick();
        Activity scan = AppStart.follow(hub);

        AppStart.showToCamera("https://airport.example/check-in?gate=3");
        // The opened Uri keeps the code's path and gate and gains a pin and the app type, the
        // latter read from the app's resources.
        Uri opened = shadowOf(scan).getNextStartedActivity().getData();
        assertEquals("/check-in", opened.getPath());
        assertEquals("3", opened.getQueryParameter("gate"));
        assertEquals("A1", opened.getQueryParameter("pin"));
        assertEquals(scan.getString(R.string.appTypeNew), opened.getQueryParameter("pid"));
        assertTrue(scan.isFinishing());
    }

    /** Home's pay button, with the camera allowed, and the scan button of the pay screen's first tab: the mPay scan. */
    static Activity mpayScan(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppStart.home(phone);
        home.findViewById(R.id.btn_pay).performClick();
        Activity pay = AppStart.follow(home);
        // The scan button sits on the pay screen's first tab.
        pay.findViewById(R.id.btn_scan_qrcode).performClick();
        return AppStart.follow(pay);
    }

    @Test
    public void theDriversPayCodeScannedGoesOnToThePayMethodWithTheSessionFilled() throws Exception {
        Activity scan = mpayScan("0912002304");
        assertEquals(PayMpayScanQrcode.class, scan.getClass());

        // Each parameter fills one session field: xa the sid, xb the encode value, xc the QR id
        // and xd the amount.
        AppStart.showToCamera("https://pay.example/mpay?xa=TXB-1001&xb=e5f&xc=Q77&xd=250");
        // peekNextStartedActivity leaves the intent queued, so AppStart.follow below can still
        // move on to the pay method screen.
        assertEquals(PayMpaySelectPaymethod.class.getName(), shadowOf(scan).peekNextStartedActivity().getComponent().getClassName());
        PaymentSession session = TaxiApp.getInstance().callState;
        assertEquals("TXB-1001", session.getSid());
        assertEquals("e5f", session.getEncode());
        assertEquals("Q77", session.getQrId());
        assertEquals("250", session.getAmount());
        assertTrue(scan.isFinishing());
        // Left for the pay method, the scan lets the camera go.
        AppStart.follow(scan);
        // Once the pay method screen has been followed, the camera manager's camera is null.
        assertNull(CameraManager.getInstance().camera);
    }

    @Test
    public void aCodeWithoutTheDriverIsRefusedAndTheScanGoesOn() throws Exception {
        Activity scan = mpayScan("0912002305");

        // An empty xa gets the code refused: the error message shows and no screen is started.
        AppStart.showToCamera("https://pay.example/mpay?xa=&xc=Q77");
        assertEquals(scan.getString(R.string.mpay_scan_qrcode_error_msg), AppStart.message());
        AppStart.press(0);
        // getNextStartedActivity empties the queue here, so the intent checked after the next scan
        // comes from that scan.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        // The scan goes on: the next code shown is read.
        AppStart.showToCamera("https://pay.example/mpay?xa=TXB-1001&xb=e5f&xc=Q77&xd=250");
        assertEquals(PayMpaySelectPaymethod.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheCameraTheMenuAsksForItAndScansOnceAllowed() throws Exception {
        Activity home = AppStart.home("0912002306");
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_qrcode).performClick();
        // Without the permission, the button asks for the camera instead of opening the scan: the
        // request names CAMERA and follow stays on the menu.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertSame(menu, AppStart.follow(menu));

        // Allowed: the answer taps the button again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted on the application first, then the answer is delivered by hand
        // with the request's code, and the menu then opens the scan.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("MenuQrcode", AppStart.follow(menu).getClass().getSimpleName());
    }
}
