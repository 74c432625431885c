/*
 * Exercises point top-ups reached through app links: plain points bought by card, the company
 * prepaid offer, discount records and partner tickets. Each test opens its page with open, which
 * wraps a page name and parameters into a link. It then moves between screens with AppStart and
 * checks balances, records and messages. A card payment started by PayMpayTest.payByCard finishes
 * only after backend.payments.pay is called with the transaction number from TaxiApp's callState
 * and AppStart waits. The helpers add and paid are public for other test classes.
 */
package com.obtetec.GetTaxi.mPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.discount.ActivityPointPartnerAdd;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.GetTaxi.pay.PayCardTest;
import com.obtetec.GetTaxi.pay.PayMpayTest;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DiscountRecordFragment;

@RunWith(RobolectricTestRunner.class)
public class PointTest {
    /**
     * Set before each test; cards and payments are driven through it.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A link to a page of the app, with the page's parameters, opened as a browser hands it to the app. */
    public static Activity open(JSONObject para) throws Exception {
        // Wraps para as parajson inside a request of type page, and sends it as the injson query
        // parameter with cmd=page; the screen that launch brings to the front is returned.
        JSONObject data = new JSONObject().put("type", "page").put("parajson", para);
        return AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "page").appendQueryParameter("injson", data.toString()).build()));
    }

    /** The amount typed on the add screen and its pay button tapped: the screen in front then. */
    public static Activity add(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.edit_price)).setText(amount);
        // Returns the screen follow gives after the tap, which is the confirm screen for a payable
        // amount.
        screen.findViewById(R.id.btn_default_third_pay).performClick();
        return AppStart.follow(screen);
    }

    @Test
    public void pointsBoughtByCardOnceTheGatewaySaysPaid() throws Exception {
        // newCard binds a card for this phone through the card settings before any purchase screen
        // is opened.
        PayCardTest.newCard(backend, "0912003001", "4111111111111111");
        Activity add = open(new JSONObject().put("page", "mpoint_add"));
        assertEquals(ActivityPointAdd.class, add.getClass());
        assertEquals("Discount balance: 0", AppStart.text(add, R.id.text_balance));

        Activity confirm = add(add, "500");
        assertEquals(ActivityPointAddConfirm.class, confirm.getClass());
        assertEquals("NT$500", AppStart.text(confirm, R.id.text_price));

        // Unpaid: the screen waits.
        assertSame(confirm, PayMpayTest.payByCard(backend, confirm));
        AppStart.wait(4);
        // Without backend.payments.pay, the confirm screen is still in front after the wait.
        assertSame(confirm, AppStart.follow(confirm));

        // Marking the transaction paid by its number from callState lets the purchase finish, and
        // Bought 500 points shows after the wait.
        backend.payments.pay(TaxiApp.getInstance().callState.getTransNo());
        AppStart.wait(3);
        assertEquals("Bought 500 points", AppStart.message());
        AppStart.press(0);
        // Dismissing with press(0) returns from the confirm screen to the add screen, whose
        // balance now reads 500.
        assertSame(add, AppStart.result(confirm));
        assertEquals("Discount balance: 500", AppStart.text(add, R.id.text_balance));

        add.findViewById(R.id.btn_mpoint_record).performClick();
        Activity records = AppStart.follow(add);
        assertEquals(ActivityPointRecord.class, records.getClass());
        assertEquals("Discount balance: 500", AppStart.text(records, R.id.text_balance));
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // One record for the single purchase, with amount 500.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("500", AppStart.text(list.getChildAt(0), R.id.text_record_amount));
    }

    /** A member of no company opens the company prepaid top-up: the offer to join, and its terms. */
    @Test
    public void withNoCompanyThePrepaidTopUpOffersTheTermsToJoin() throws Exception {
        // The member is set up with no company; the prepaid page shows
        // prepay_signing_not_selected, and press(1) opens the apply screen.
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
        // The apply button opens MWebView with the application page passed as its url extra.
        assertEquals("https://www.taxi.example/prepaid/apply", page.getIntent().getStringExtra("url"));
    }

    /** An amount of 0 cannot be paid; a payment that the gateway does not confirm in time fails. */
    @Test
    public void aZeroAmountAndAnUnconfirmedPayment() throws Exception {
        PayCardTest.newCard(backend, "0912003003", "4111111111111111");
        Activity add = open(new JSONObject().put("page", "mpoint_add"));
        ((EditText) add.findViewById(R.id.edit_price)).setText("0");
        // With 0 typed, the pay button is disabled, so no payment can start.
        assertFalse(add.findViewById(R.id.btn_default_third_pay).isEnabled());

        Activity confirm = add(add, "300");
        PayMpayTest.payByCard(backend, confirm);
        // payByCard with no later pay: after AppStart.wait(16), the confirm screen reports
        // mpay_confirm_pay_state_fail and stays in front, and the add screen's balance is still 0.
        AppStart.wait(16);
        assertEquals(confirm.getString(R.string.mpay_confirm_pay_state_fail), AppStart.message());
        AppStart.press(0);
        assertSame(confirm, AppStart.follow(confirm));
        assertEquals("Discount balance: 0", AppStart.text(add, R.id.text_balance));
    }

    /** The fragment of a tab of the discount screen. */
    static DiscountRecordFragment tab(Activity screen, int tab) {
        // Settles first, then goes through the support fragment manager's fragments and returns
        // the first DiscountRecordFragment whose tabType equals tab, or null when none matches.
        AppStart.settle();
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscountRecordFragment && ((DiscountRecordFragment) fragment).tabType == tab) {
                return (DiscountRecordFragment) fragment;
            }
        }
        return null;
    }

    /** Paid through the confirm screen in front: the gateway's message, and back on the screen that opened it. */
    public static Activity paid(Backend backend, Activity confirm) throws Exception {
        // The message is read before press(0) dismisses it and checked only after, so the dialog
        // is closed even when the check fails; the screen returned is the one the confirm screen
        // goes back to.
        PayMpayTest.payByCard(backend, confirm);
        backend.payments.pay(TaxiApp.getInstance().callState.getTransNo());
        AppStart.wait(4);
        String message = AppStart.message();
        AppStart.press(0);
        assertTrue(message, message.startsWith("Bought "));
        return AppStart.result(confirm);
    }

    @Test
    public void discountPointsToppedUpFromTheDiscountRecords() throws Exception {
        PayCardTest.newCard(backend, "0912003004", "4111111111111111");
        Activity discounts = open(new JSONObject().put("page", "discount_record"));
        assertEquals(DiscountMainRecordActivity.class, discounts.getClass());
        // The record tab shows a discount balance of 0 before any purchase.
        assertEquals("0", AppStart.text(tab(discounts, DiscountMainRecordActivity.recordTab).getView(), R.id.text_discount_balance));

        ((DiscountMainRecordActivity) discounts).tabLayout.getTabAt(DiscountMainRecordActivity.usableTab).select();
        // With the usable tab selected, its fragment's add button opens the add screen titled
        // discount_pay_add.
        tab(discounts, DiscountMainRecordActivity.usableTab).btnAdd.performClick();
        Activity add = AppStart.follow(discounts);
        assertEquals(ActivityPointAdd.class, add.getClass());
        assertEquals(add.getString(R.string.discount_pay_add), AppStart.text(add, R.id.title));
        assertEquals("Discount balance: 0", AppStart.text(add, R.id.text_balance));

        // 200 typed, paid, and back on the add screen, whose balance becomes 200.
        assertSame(add, paid(backend, add(add, "200")));
        assertEquals("Discount balance: 200", AppStart.text(add, R.id.text_balance));
        // The balance area opens the discount records, where the record tab holds one entry titled
        // Points bought.
        add.findViewById(R.id.layout_discount_record).performClick();
        Activity records = AppStart.follow(add);
        DiscountRecordFragment record = tab(records, DiscountMainRecordActivity.recordTab);
        assertEquals("200", AppStart.text(record.getView(), R.id.text_discount_balance));
        assertEquals(1, record.discountAdapter.getItemCount());
        assertEquals("Points bought", record.discountAdapter.getRecord(0).getTitle());
    }

    /** A partner's push offers its tickets: the second item bought, and the tickets on the records. */
    @Test
    public void partnerTicketsBoughtFromThePartnersPush() throws Exception {
        PayCardTest.newCard(backend, "0912003005", "4111111111111111");
        // pid picks the partner; FAMILY has items on sale, and row 1, the second item, offers 2300
        // ticket points for NT$2000.
        Activity partner = open(new JSONObject().put("page", "dpurse_buy").put("pid", "FAMILY"));
        assertEquals(ActivityPointPartnerAdd.class, partner.getClass());
        assertEquals("Tickets of our partner", AppStart.text(partner, R.id.text_msg));
        ClickableRecyclerView items = partner.findViewById(R.id.recyclerView_sale_item);
        assertEquals("2300 ticket points for NT$2000", AppStart.text(items.getChildAt(1), R.id.text_desc));
        AppStart.tapRow(items, 1);
        partner.findViewById(R.id.btn_pay).performClick();
        Activity confirm = AppStart.follow(partner);
        assertEquals("NT$2000", AppStart.text(confirm, R.id.text_price));

        assertSame(partner, paid(backend, confirm));
        // The partner screen shows point_partner_add_point_alert_msg with @points replaced by
        // 2300, and press(1) opens the records.
        assertEquals(partner.getString(R.string.point_partner_add_point_alert_msg).replace("@points", "2300"), AppStart.message());
        AppStart.press(1);
        Activity records = AppStart.follow(partner);
        DiscountRecordFragment record = tab(records, DiscountMainRecordActivity.recordTab);
        // Tickets show in the record tab's ticket balance and ticketAdapter, apart from the
        // discount balance that plain top-ups use.
        assertEquals("2300", AppStart.text(record.getView(), R.id.text_discount_ticket_balance));
        assertEquals("Partner tickets bought", record.ticketAdapter.getRecord(0).getTitle());
        assertEquals(2300, record.ticketAdapter.getRecord(0).getQuota());
    }

    /** A partner that sells nothing: its message, and no pay button; a card of another bank than the partner's. */
    @Test
    public void aPartnerWithNoTicketsOnSaleAndACardOfAnotherBank() throws Exception {
        PayCardTest.newCard(backend, "0912003006", "5555555555554444");
        // NOBODY has nothing on sale: its message shows and the pay button is disabled.
        Activity partner = open(new JSONObject().put("page", "dpurse_buy").put("pid", "NOBODY"));
        assertEquals("This partner sells no tickets now", AppStart.text(partner, R.id.text_msg));
        assertFalse(partner.findViewById(R.id.btn_pay).isEnabled());

        // FAMILY again, but paid with the card bound above: the confirm screen shows
        // point_partner_valid_card_msg with @bankname set to Partner Bank, and stays in front.
        partner = open(new JSONObject().put("page", "dpurse_buy").put("pid", "FAMILY"));
        partner.findViewById(R.id.btn_pay).performClick();
        Activity confirm = AppStart.follow(partner);
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        AppStart.settle();
        assertEquals(confirm.getString(R.string.point_partner_valid_card_msg).replace("@bankname", "Partner Bank"), AppStart.message());
        assertSame(confirm, AppStart.follow(confirm));
    }
}
