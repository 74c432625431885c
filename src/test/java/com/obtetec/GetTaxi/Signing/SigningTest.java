/*
 * Walks the corporate signing screens end to end against a fresh backend. It covers opening a
 * company's signing from the personal menu, filling the form of a ride billed to a signing, and
 * editing used signings. It also covers adding and removing carpool riders by scanned codes,
 * redeeming e-bills from a link, and topping up prepaid companies. The static helpers chain
 * screens in the order a member reaches them (menu, signing page, open forms, signing lists), and
 * several helpers are built on others. Companies, staff, e-bills and bills are put on the backend
 * before the screen that lists them is opened.
 */
package com.obtetec.GetTaxi.Signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.Menu.MenuEditUsedSigning;
import com.obtetec.GetTaxi.Menu.MenuSigning;
import com.obtetec.GetTaxi.pay.PayMpaySigning;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.booking.TourBookingTest;
import com.obtetec.GetTaxi.mPoint.PointTest;
import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.GetTaxi.callcar.OnCarTest;
import com.obtetec.GetTaxi.pay.PayCardTest;
import com.obtetec.GetTaxi.pay.PayMpayTest;
import com.obtetec.GetTaxi.pay.ReimburseActivity;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.BookingTourReserveFragment;
import unnamed.FragmentPaySelect;
import unnamed.SigningUsedFragment;
import unnamed.UsedSigningFragment;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {
    /**
     * Fresh for each test from the setup. The static helpers that need it take it as an argument.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
        // The phone plays the scan screen's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** A new member's home and its personal menu. */
    static Activity menu(String phone) {
        Activity home = AppStart.home(phone);
        // The click is performed directly on the button, not through a touch sequence, and the
        // next screen is the personal menu.
        home.findViewById(R.id.btn_personal).performClick();
        return AppStart.follow(home);
    }

    /** The personal menu's "Corporate signing" button: the signing page. */
    static Activity signingPage(Activity menu) {
        // The button is found by position: the second child of the first row of the function
        // layout. The text check below catches a change in that order.
        View button = ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.layout_function)).getChildAt(0)).getChildAt(1);
        assertEquals("Corporate signing", AppStart.text(button, R.id.text_function_btn));
        // The click goes to the inner clickable layout of the button, not to its outer view.
        button.findViewById(R.id.layout_function_btn).performClick();
        return AppStart.follow(menu);
    }

    /** The signing page's open button, then the open-signing form with the company's code typed and sent. */
    static Activity sendCompany(Activity signing, String code) {
        signing.findViewById(R.id.btn_open_esigning).performClick();
        Activity auth = AppStart.follow(signing);
        auth.findViewById(R.id.btn_open_signing).performClick();
        Activity open = AppStart.follow(auth);
        // The code is typed and sent on the open form. The form is returned so callers can check
        // the reply or follow the next screen.
        send(open, code);
        return open;
    }

    /** The signing page's record button: the signings tab of the signing lists. */
    static View enabledSignings(Activity signing) {
        signing.findViewById(R.id.btn_signing_record).performClick();
        MenuSigning lists = (MenuSigning) AppStart.follow(signing);
        // Child 0 of the pager is the page of the signings tab, which holds the list of opened
        // signings.
        return lists.viewPager.getChildAt(0);
    }

    @Test
    public void opensTheCompanySigningByPhoneAndListsIt() throws Exception {
        Activity menu = menu("0912002801");
        // The company lists the member's phone among its staff, so the open form opens the signing
        // without a staff id step.
        backend.signings.company("80001234", "Obtetec Trading", "1").staff("0912002801");
        Activity signing = signingPage(menu);
        assertEquals(PayMpaySigning.class, signing.getClass());
        Activity open = sendCompany(signing, "80001234");
        assertEquals("The signing of Obtetec Trading is open.", AppStart.message());
        AppStart.press(0);
        // The form, the authorisations and the signing page close in turn, back to the menu.
        assertSame(menu, AppStart.result(AppStart.result(AppStart.result(open))));

        // A second visit to the signing page. The record button now shows the opened signing as
        // the single row.
        View enabled = enabledSignings(signingPage(menu));
        ListView list = enabled.findViewById(R.id.list_signing);
        assertEquals(1, list.getChildCount());
        assertEquals("Obtetec Trading", AppStart.text(list.getChildAt(0), R.id.text_signing));
    }

    /** Types the text into the form's field and taps its complete button. */
    static void send(Activity form, String text) {
        ((EditText) form.findViewById(R.id.edit_member_id)).setText(text);
        form.findViewById(R.id.btn_complete).performClick();
        // Settling lets the reply arrive, so the caller can read its message.
        AppStart.settle();
    }

    @Test
    public void opensByStaffIdAfterTheFormsRefusals() throws Exception {
        Activity menu = menu("0912002802");
        backend.signings.company("80005678", "Kaohsiung Logistics", "1").staff("E1024");
        Activity signing = signingPage(menu);
        // An empty company code is refused with the new-company message.
        Activity open = sendCompany(signing, "");
        assertEquals(string(R.string.menu_pay_setting_new_company_msg), AppStart.message());
        AppStart.press(0);
        send(open, "99999999");
        assertEquals("No company has the code 99999999.", AppStart.message());
        AppStart.press(0);
        // follow returning the form itself means the refusal opened no new screen. The same check
        // is used after each refusal below.
        assertSame(open, AppStart.follow(open));

        // A company that knows its staff by id, not by phone, asks for the id.
        send(open, "80005678");
        // This company knows its staff by id, so sending its code opens the staff id form instead
        // of the signing.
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
        // Four screens close in turn: the staff form, the open form, the authorisations and the
        // signing page.
        assertSame(menu, AppStart.result(AppStart.result(AppStart.result(AppStart.result(staff)))));
        assertEquals("Kaohsiung Logistics", AppStart.text(((ListView) enabledSignings(signingPage(menu))
                .findViewById(R.id.list_signing)).getChildAt(0), R.id.text_signing));
    }

    static String string(int id) {
        // Resource strings are read through the app instance, so the checks compare with the text
        // the screens show.
        return TaxiApp.getInstance().getString(id);
    }

    /**
     * A ride on board that the driver bills to the member's signing of a carpool company, whose rides are
     * booked to a task with fare codes: the trip's pay button, then the carpool signing's question
     * answered: the signing's form.
     */
    static Activity billedRide(Backend backend, String phone) throws Exception {
        // The company is a carpool one that needs a memo, with one task and two fare codes given
        // as code and name pairs. The fare code checks below use the second pair.
        backend.signings.company("80002468", "Obtetec Trading", "1").carpool().memoRequired()
                .task("Client visit", "C-101", "Taipei office", "C-102", "Hsinchu plant");
        Activity trip = OnCarTest.onCar(backend, phone);
        // press(0) answers the dialog left on the trip screen before the signing is opened and the
        // ride billed.
        AppStart.press(0);
        backend.signings.open(phone, "80002468");
        // The bill is tied to the app's current work, so the form opened from the trip reads this
        // signing.
        backend.signings.bill(TaxiApp.getInstance().getCurrentWork().getWorkId(), "80002468");
        // The wait lets the app take in the billing before the pay button is tapped.
        AppStart.wait(20);
        return trip;
    }

    /** The trip's pay button and the carpool signing's question answered: the signing's form. */
    static Activity editSigning(Activity trip) {
        trip.findViewById(R.id.btn_pay).performClick();
        // A ride billed to a carpool signing asks first; answering the dialog with press(0) opens
        // the form.
        assertEquals(string(R.string.on_car_carpool_edit_msg), AppStart.message());
        AppStart.press(0);
        return AppStart.follow(trip);
    }

    @Test
    public void fillsTheSigningOfTheRideBilledToIt() throws Exception {
        Activity trip = billedRide(backend, "0912002803");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        Activity edit = editSigning(trip);
        assertEquals(EditSigning.class, edit.getClass());
        // The signing button fills @cname with the company's name and @ppe_id with the signing
        // number S00001.
        assertEquals(string(R.string.esigning_bill_select_signing_bill_text).replace("@cname", "Obtetec Trading")
                .replace("@ppe_id", "S00001"), AppStart.text(edit, R.id.btn_signing));
        // The task limit shows the company's single task.
        assertEquals("Client visit", AppStart.text(edit, R.id.drop_task_limit));

        // The task's fare codes, picked from their list.
        edit.findViewById(R.id.btn_fare_code).performClick();
        Activity codes = AppStart.follow(edit);
        ClickableRecyclerView list = codes.findViewById(R.id.recycler_fare_code);
        assertEquals("Hsinchu plant", AppStart.text(list.getChildAt(1), R.id.text_fare_code));
        assertEquals("C-102", AppStart.text(list.getChildAt(1), R.id.text_signing_memo));
        // Row 1 is the second fare code, whose code C-102 then appears on the form's fare code
        // button.
        AppStart.tapRow(list, 1);
        AppStart.result(codes);
        assertEquals("C-102", AppStart.text(edit, R.id.btn_fare_code));

        // The company needs a memo.
        ((EditText) edit.findViewById(R.id.edit_reason)).setText("Contract signing");
        edit.findViewById(R.id.btn_complete).performClick();
        // A reason alone is refused, because the company needs a memo. The comment field filled
        // next supplies it.
        assertEquals(string(R.string.esigning_need_memo_msg), AppStart.message());
        AppStart.press(0);
        assertSame(edit, AppStart.follow(edit));
        ((EditText) edit.findViewById(R.id.edit_comment)).setText("With the sales team");
        edit.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // Signing S00001 was submitted with task id 1, the company's one task.
        assertEquals(1, backend.signings.submitted.get("S00001").getInt("task_id"));
        // Submitting finishes the form, and back leads to the trip screen that opened it.
        assertSame(trip, AppStart.back(edit, trip));

        // The texts are kept on the work: the form shows them again.
        AppStart.wait(20);
        // The form is opened again from the same trip, and it shows the saved comment and reason.
        edit = editSigning(trip);
        assertEquals("With the sales team", AppStart.text(edit, R.id.edit_comment));
        assertEquals("Contract signing", AppStart.text(edit, R.id.edit_reason));
    }

    /** The used tab's list of the signing lists that the signing page's record button opens. */
    static ListView usedSignings(Activity signing) {
        signing.findViewById(R.id.btn_signing_record).performClick();
        MenuSigning lists = (MenuSigning) AppStart.follow(signing);
        // Fragment 1 of the signing lists is the used tab, and its list of signings is read
        // directly.
        return ((SigningUsedFragment) lists.getSupportFragmentManager().getFragments().get(1)).signingList;
    }

    /** A tap on the first row of the used signings: the used signing's form. */
    static Activity editUsed(ListView used) {
        // A click on row 0, passed its view, its position and its id as a tap would pass them.
        used.performItemClick(used.getChildAt(0), 0, 0);
        // The list's context is the signing lists screen, from which the used signing's form is
        // followed.
        return AppStart.follow((Activity) used.getContext());
    }

    @Test
    public void editsTheUsedSigningOfARideThatIsOver() throws Exception {
        Activity trip = billedRide(backend, "0912002804");
        // The ride ends with a fare of 385 paid to the driver, which the used row then shows as
        // its fare.
        backend.fleet.finish(TaxiApp.getInstance().getCurrentWork().getWorkId(), 385, false);
        AppStart.wait(10);
        // The rating screen closed unrated: home.
        Activity rating = AppStart.follow(trip);
        // The back button leaves the rating screen unrated, and its result is the home screen,
        // from which the menu opens again.
        rating.findViewById(R.id.btn_back).performClick();
        Activity home = AppStart.result(rating);
        home.findViewById(R.id.btn_personal).performClick();
        ListView used = usedSignings(signingPage(AppStart.follow(home)));
        // One used signing, the one of the billed ride.
        assertEquals(1, used.getChildCount());
        assertEquals("385", AppStart.text(used.getChildAt(0), R.id.text_fare));
        assertEquals(string(R.string.esigning_bill_select_signing_bill_text).replace("@cname", "Obtetec Trading")
                .replace("@ppe_id", "S00001"), AppStart.text(used.getChildAt(0), R.id.text_signing));

        Activity edit = editUsed(used);
        assertEquals(MenuEditUsedSigning.class, edit.getClass());
        // A used signing that nobody has edited has an empty comment.
        assertEquals("", AppStart.text(edit, R.id.edit_comment));
        ((EditText) edit.findViewById(R.id.edit_comment)).setText("Visit to the Hsinchu plant");
        ((EditText) edit.findViewById(R.id.edit_reason)).setText("Audit");
        ((EditText) edit.findViewById(R.id.edit_fare_code)).setText("C-102");
        edit.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // The result closes the form and returns to the signing lists, whose list is read again
        // below.
        AppStart.result(edit);

        // The list is loaded again, and the used signing keeps the new texts.
        edit = editUsed(used);
        assertEquals("Visit to the Hsinchu plant", AppStart.text(edit, R.id.edit_comment));
        assertEquals("Audit", AppStart.text(edit, R.id.edit_reason));
        assertEquals("C-102", AppStart.text(edit, R.id.edit_fare_code));
    }

    /** The form's scan button, with the camera allowed, and a rider's code shown to the camera: back on the form. */
    static void scanRider(Activity edit, String phone) throws Exception {
        // Camera permission is granted before the scan button is tapped, so the scan screen opens
        // rather than asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.btn_scan).performClick();
        Activity scan = AppStart.follow(edit);
        assertEquals(SigningCarpoolScanQrcode.class, scan.getClass());
        // The code shown to the camera is a JSON object naming the rider's phone. The scan screen
        // finishes once it reads it.
        AppStart.showToCamera("{\"RiderTel\":\"" + phone + "\"}");
        assertTrue(scan.isFinishing());
        AppStart.result(scan, edit);
    }

    @Test
    public void scansTheRidersOfACarpoolSigningAndDeletesThem() throws Exception {
        Activity edit = editSigning(billedRide(backend, "0912003101"));
        // With no riders yet, the delete button shows a message and opens nothing.
        edit.findViewById(R.id.btn_carpool_delete).performClick();
        assertEquals("未加入共乘人。", AppStart.message());
        AppStart.press(0);

        scanRider(edit, "0912003101");
        // Scanning the holder's own phone is refused: the add-error text followed by the backend's
        // reason.
        assertEquals(string(R.string.esigning_bill_carpool_add_error) + "The holder of the signing rides on it already.",
                AppStart.message());
        AppStart.press(0);
        scanRider(edit, "0912003102");
        assertEquals(string(R.string.esigning_bill_carpool_add_success), AppStart.message());
        AppStart.press(0);
        scanRider(edit, "0912003103");
        AppStart.press(0);
        // The rider line lists each rider by the last four digits of the phone, joined by a comma
        // and space.
        assertEquals(string(R.string.esigning_bill_carpool_list) + "3102, 3103", AppStart.text(edit, R.id.text_rider));

        // A rider scanned again is offered for removal.
        scanRider(edit, "0912003102");
        assertEquals(string(R.string.esigning_bill_carpool_in_list), AppStart.message());
        AppStart.press(0);
        // The rescanned rider was removed, so only 3103 is left on the line.
        assertEquals(string(R.string.esigning_bill_carpool_list) + "3103", AppStart.text(edit, R.id.text_rider));

        // The delete screen lists the riders left; its row's delete button removes one.
        edit.findViewById(R.id.btn_carpool_delete).performClick();
        Activity delete = AppStart.follow(edit);
        ClickableRecyclerView riders = delete.findViewById(R.id.list);
        assertEquals("0912003103", AppStart.text(riders.getChildAt(0), R.id.text_phone));
        // The row's delete button removes the last rider on the backend at once, before the
        // complete button is tapped.
        riders.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        AppStart.settle();
        assertEquals(0, backend.signings.riders.get("S00001").size());
        delete.findViewById(R.id.btn_complete).performClick();
        AppStart.result(delete, edit);
        // With every rider removed, the rider line shows its label alone.
        assertEquals(string(R.string.esigning_bill_carpool_list), AppStart.text(edit, R.id.text_rider));
    }

    /** The link of an e-bill's QR code opened on the phone: the map screen's redeem list of the member's e-bills. */
    static QRSigningFragment redeem(String qrid) throws Exception {
        // The link's injson names a page command: the e-bill redeem page with the e-bill's id.
        JSONObject data = new JSONObject().put("type", "page").put("parajson", new JSONObject().put("page", "ebqr_redeem").put("id", qrid));
        // The app is launched with the link as its data. The map screen it leads to hosts the
        // redeem fragment.
        FragmentActivity map = (FragmentActivity) AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "page").appendQueryParameter("injson", data.toString()).build()));
        // The redeem list is the first child fragment of the fragment tagged eBillRedeemFragment.
        return (QRSigningFragment) map.getSupportFragmentManager().findFragmentByTag("eBillRedeemFragment")
                .getChildFragmentManager().getFragments().get(0);
    }

    /** A tap on the first e-bill: the signing's form. */
    static Activity redeemFirst(QRSigningFragment redeem) {
        // Row 0 is tapped, and the form follows from the activity that hosts the fragment.
        AppStart.tapRow(redeem.recyclerView, 0);
        return AppStart.follow(redeem.getActivity());
    }

    @Test
    public void redeemsAnEbillAndCallsACarOnItsSigning() throws Exception {
        String phone = "0912003111";
        // The e-bill's company has two tasks and is not opened for the member. The member's own
        // signing belongs to the second company.
        backend.signings.company("80003579", "Obtetec Trading", "1").task("Client visit").task("Airport run");
        backend.signings.company("80003580", "Hsinchu Devices", "1");
        AppStart.home(phone);
        backend.signings.open(phone, "80003580");
        backend.signings.ebill(phone, "80003579", "Airport run");
        // Row 0 is the e-bill for the first company's second task.
        QRSigningFragment redeem = redeem("EB0001");
        assertEquals("Obtetec Trading", AppStart.text(redeem.recyclerView.getChildAt(0), R.id.text_signing_name));
        assertEquals("Airport run", AppStart.text(redeem.recyclerView.getChildAt(0), R.id.text_task_name));

        Activity edit = redeemFirst(redeem);
        String signingText = string(R.string.esigning_bill_select_signing_bill_text);
        // The e-bill's signing is numbered S00002, and the member's opened signing S00001.
        assertEquals(signingText.replace("@cname", "Obtetec Trading").replace("@ppe_id", "S00002"), AppStart.text(edit, R.id.btn_signing));
        // The member's other signing, picked in the signing picker, then the first one again.
        edit.findViewById(R.id.btn_signing).performClick();
        AppStart.settle();
        SelectSigningFragment picker = (SelectSigningFragment) ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("select_signing");
        assertEquals("Hsinchu Devices", AppStart.text(picker.signingList.getChildAt(0), R.id.text_signing_name));
        // Row 0 of the picker is the opened signing. Row 1, tapped further on, is the e-bill's,
        // which is the one the call uses.
        AppStart.tapRow(picker.signingList, 0);
        assertEquals(signingText.replace("@cname", "Hsinchu Devices").replace("@ppe_id", "S00001"), AppStart.text(edit, R.id.btn_signing));
        edit.findViewById(R.id.btn_signing).performClick();
        AppStart.settle();
        picker = (SelectSigningFragment) ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("select_signing");
        AppStart.tapRow(picker.signingList, 1);
        edit.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // Completing the form returns to the map screen that hosts the redeem list.
        Activity map = AppStart.result(edit, redeem.getActivity());

        // With the location not allowed, the call button asks for it and calls nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The last request made before the tap, kept to show that the tap asks again.
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        redeem.callTaxiButton.performClick();
        assertSame(map, AppStart.follow(map));
        assertNotSame(asked, shadowOf(map).getLastRequestedPermission());
        // The new request names fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // The redeem list's call button: the call of a car billed to the e-bill's signing, from where the phone is.
        redeem.callTaxiButton.performClick();
        Activity call = AppStart.follow(map);
        assertEquals(CallCarActivity.class, call.getClass());
        // The origin is the address the app gives for the coordinates set in the setup.
        assertEquals("臺北市中正區北平西路3號", AppStart.text(call, R.id.text_origin));
        // The call carries the e-bill's signing, S00002, which was picked last.
        assertEquals("S00002", ((CallCarActivity) call).session.getSigning().getSigningNo());
    }

    @Test
    public void aReimburseSigningPicksItsCardAndOpensTheApplyPage() throws Exception {
        String phone = "0912003112";
        // A company of kind "4" with one task, and a card added for the member through
        // PayCardTest. The form then carries the reimburse title.
        backend.signings.company("80004680", "Obtetec Reimburse", "4").task("Client visit");
        PayCardTest.newCard(backend, phone, "4111111111111111");
        backend.signings.ebill(phone, "80004680", "Client visit");
        Activity edit = redeemFirst(redeem("EB0002"));
        assertEquals(string(R.string.reimburse_edit_title), AppStart.text(edit, R.id.title));
        edit.findViewById(R.id.btn_paymethod).performClick();
        ReimburseActivity reimburse = (ReimburseActivity) AppStart.follow(edit);
        // follow returning the reimburse screen itself means opening it started nothing further.
        assertSame(reimburse, AppStart.follow(reimburse));

        // The card tapped in the company list is the one kept for reimburse rides.
        assertEquals(1, reimburse.companyCardAdapter.getCount());
        reimburse.companyCardList.performItemClick(reimburse.companyCardAdapter.getView(0, null, reimburse.companyCardList), 0, 0);
        // The tapped card's id is saved under selected_reimburse_card_Id in the BankSetting
        // preferences, opened with mode 0, the private mode.
        assertEquals(((PayCardBean) reimburse.companyCardAdapter.getItem(0)).getId(),
                reimburse.getSharedPreferences("BankSetting", 0).getString("selected_reimburse_card_Id", ""));

        // The apply page of the member's reimburse signings, in the app's web page.
        reimburse.urlButton.performClick();
        Activity web = AppStart.follow(reimburse);
        assertEquals(MWebView.class, web.getClass());
        // The apply page's address carries the member's phone and pay_ui=8 in its query.
        assertEquals("https://billing.service.example/ebill/apply.php?tel=" + phone + "&pay_ui=8", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void theTopUpOfAPrepaidSigningPicksTheCompany() throws Exception {
        String phone = "0912003113";
        // Two prepaid companies with balances of 1200 and 300, both opened for the member before
        // the signing page loads.
        backend.signings.company("80005001", "Tainan Foods", "2").prepaid(1200);
        backend.signings.company("80005002", "Keelung Ports", "2").prepaid(300);
        Activity menu = menu(phone);
        backend.signings.open(phone, "80005001");
        backend.signings.open(phone, "80005002");
        Activity signing = signingPage(menu);
        signing.findViewById(R.id.btn_prepay_add).performClick();
        Activity add = AppStart.follow(signing);
        // The add screen starts on the first opened company, shown as name and code, with its
        // balance of 1200.
        assertEquals("Tainan Foods - 80005001", AppStart.text(add, R.id.btn_signing));
        assertEquals(string(R.string.discount_balance).replace("@point", "1200"), AppStart.text(add, R.id.text_balance));

        add.findViewById(R.id.btn_signing).performClick();
        Activity companies = AppStart.follow(add);
        assertEquals(SelectSigningCompany.class, companies.getClass());
        ClickableRecyclerView list = companies.findViewById(R.id.list_signing);
        assertEquals(2, list.getChildCount());
        // Row 1 picks the second company. The picker returns to the add screen, whose balance then
        // shows 300.
        AppStart.tapRow(list, 1);
        assertSame(add, AppStart.result(companies));
        assertEquals("Keelung Ports - 80005002", AppStart.text(add, R.id.btn_signing));
        assertEquals(string(R.string.discount_balance).replace("@point", "300"), AppStart.text(add, R.id.text_balance));
    }

    /** The form's pay method, the picker's company tab and a touch on its e-bill way: the signing lists. */
    static Activity signingLists(BookingTourReserveFragment form) {
        // A click on the tour form's pay method layout opens the pay picker from the form's
        // activity.
        form.payMethodLayout.performClick();
        PaySelectActivity picker = (PaySelectActivity) AppStart.follow(form.getActivity());
        // The third tab holds the company ways of paying.
        picker.tabLayout.getTabAt(PaySelectActivity.TAB_THIRD).select();
        AppStart.settle();
        // ViewPager2's fragment adapter tags each page's fragment "f" followed by its item id,
        // which is how the third tab's fragment is found.
        FragmentPaySelect company = (FragmentPaySelect) picker.getSupportFragmentManager().findFragmentByTag("f" + PaySelectActivity.TAB_THIRD);
        View row = company.companyCardList.getChildAt(0);
        // Only an ACTION_DOWN is sent, one pixel inside the first row's top-left corner: at (1, 1)
        // for a row starting at (0, 0). The test expects that event alone to open the signing
        // lists.
        company.companyCardList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
        return AppStart.follow(picker);
    }

    @Test
    public void theTourFormsPayPickerTakesAnEbillFromTheSigningLists() throws Exception {
        String phone = "0912003114";
        backend.signings.company("80006001", "Obtetec Trading", "1").task("Client visit");
        // The tour form comes from TourBookingTest's helper. The e-bill is added afterwards,
        // before the lists are opened.
        BookingTourReserveFragment form = new TourBookingTest().reserveForm(phone);
        backend.signings.ebill(phone, "80006001", "Client visit");
        Activity hub = form.getActivity();
        Activity lists = signingLists(form);
        assertEquals(SigningListActivity.class, lists.getClass());
        // The fragment tagged f0 is the first tab, which lists the unused e-bills.
        QRSigningFragment unused = (QRSigningFragment) ((FragmentActivity) lists).getSupportFragmentManager().findFragmentByTag("f0");
        assertEquals("Client visit", AppStart.text(unused.recyclerView.getChildAt(0), R.id.text_task_name));

        // The e-bill's signing filled in and picked: the lists and the picker close, and the form pays by e-bill.
        Activity edit = redeemFirst(unused);
        edit.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // Completing closes the form and then the lists. The picker finishes in turn, and its
        // result lands on the screen that hosts the tour form.
        AppStart.result(edit, lists);
        assertTrue(lists.isFinishing());
        Activity picker = AppStart.result(lists);
        assertTrue(picker.isFinishing());
        AppStart.result(picker, hub);
        // The form's pay method now shows the e-bill way.
        assertEquals(string(R.string.mpay_select_paymethod_ebillqr), AppStart.text(form.getView(), R.id.btn_paymethod));
    }

    @Test
    public void theNegotiatedPricesOfTheSigningArePicked() throws Exception {
        String phone = "0912003115";
        backend.signings.company("80005791", "Obtetec Trading", "1").task("Client visit")
                .nego("600", "Taipei Main Station", "Taoyuan Airport").nego("450", "Taipei Main Station", "Songshan Airport");
        AppStart.home(phone);
        backend.signings.ebill(phone, "80005791", "Client visit");
        Activity edit = redeemFirst(redeem("EB0001"));
        // Fixed pricing takes the first negotiated price; the picker lists the others.
        edit.findViewById(R.id.btn_method_fixed).performClick();
        String fixed = string(R.string.esigning_bill_pricing_method_fixed_text).replace("@start", "Taipei Main Station");
        assertEquals(fixed.replace("@end", "Taoyuan Airport").replace("@price", "600"), AppStart.text(edit, R.id.btn_nego));
        edit.findViewById(R.id.btn_nego).performClick();
        AppStart.settle();
        NegoSelectDialog picker = (NegoSelectDialog) ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("select_signing");
        AppStart.tapRow(picker.negoList, 1);
        assertEquals(fixed.replace("@end", "Songshan Airport").replace("@price", "450"), AppStart.text(edit, R.id.btn_nego));
    }

    @Test
    public void theUsedTabListsTheEbillOfARideThatIsOver() throws Exception {
        String phone = "0912003201";
        // A ride billed to the first company, then two e-bills, one for each company.
        Activity trip = billedRide(backend, phone);
        backend.signings.company("80006003", "Hsinchu Devices", "1").task("Airport run");
        backend.signings.ebill(phone, "80002468", "Client visit");
        backend.signings.ebill(phone, "80006003", "Airport run");
        backend.fleet.finish(TaxiApp.getInstance().getCurrentWork().getWorkId(), 385, false);
        AppStart.wait(10);
        Activity rating = AppStart.follow(trip);
        rating.findViewById(R.id.btn_back).performClick();
        // The rating's back button leads home. Its result is handed to TourBookingTest's helper,
        // which opens the tour form from there.
        Activity lists = signingLists(new TourBookingTest().reserveForm(AppStart.result(rating)));

        // The e-bill of the signing that the ride was billed to is on the used tab, the other one is not.
        ((SigningListActivity) lists).tabLayout.getTabAt(1).select();
        AppStart.settle();
        // The second tab, tagged f1, is the used tab.
        UsedSigningFragment used = (UsedSigningFragment) ((FragmentActivity) lists).getSupportFragmentManager().findFragmentByTag("f1");
        // Only the e-bill of the company the finished ride was billed to is on this tab.
        assertEquals(1, used.recyclerView.getChildCount());
        assertEquals("Obtetec Trading", AppStart.text(used.recyclerView.getChildAt(0), R.id.text_signing_name));
        assertEquals("Client visit", AppStart.text(used.recyclerView.getChildAt(0), R.id.text_task_name));
        // A used e-bill is for display only: a tap picks nothing.
        used.recyclerView.getChildAt(0).performClick();
        // follow returning the lists screen itself shows the tap opened nothing.
        assertSame(lists, AppStart.follow(lists));
        assertFalse(lists.isFinishing());
    }

    @Test
    public void thePrepaidTopUpOfTheCompanyIsPaidAndItsBalanceGrows() throws Exception {
        String phone = "0912003202";
        PayCardTest.newCard(backend, phone, "4111111111111111");
        backend.signings.company("80005003", "Tainan Foods", "2").prepaid(1200);
        backend.signings.open(phone, "80005003");
        // The prepaid top-up page that a link hands to the app: the member's prepaid company, with its balance.
        Activity add = PointTest.open(new JSONObject().put("page", "voucherCharge"));
        assertEquals("Tainan Foods - 80005003", AppStart.text(add, R.id.btn_signing));
        assertEquals(string(R.string.discount_balance).replace("@point", "1200"), AppStart.text(add, R.id.text_balance));

        // A top-up of 500 leads to the confirm screen with the top-up title.
        Activity confirm = PointTest.add(add, "500");
        assertEquals(string(R.string.prepay_signing_add_title), AppStart.text(confirm, R.id.title_bar_title));
        // Unpaid: the screen waits, and the balance stays.
        assertSame(confirm, PayMpayTest.payByCard(backend, confirm));
        AppStart.wait(4);
        assertSame(confirm, AppStart.follow(confirm));
        assertEquals(string(R.string.discount_balance).replace("@point", "1200"), AppStart.text(add, R.id.text_balance));

        // Once the backend confirms the payment, the confirm screen returns to the add screen,
        // whose balance becomes 1200 + 500 = 1700.
        assertSame(add, PointTest.paid(backend, confirm));
        assertEquals(string(R.string.discount_balance).replace("@point", "1700"), AppStart.text(add, R.id.text_balance));
    }
}
