/*
 * Starts screens directly with an intent, as the system would, after a member has been set up
 * through the home screen. Each test then checks the screen's lists and the result it hands back.
 * start builds the activity through its visible lifecycle and settles pending work. contacts gives
 * the Robolectric content resolver fixed cursors, so the invitation screen reads a known phone
 * book. The backend is started fresh before each test and holds the coupons, payments, releases
 * and routes that these screens load.
 */
package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obtetec.GetTaxi.Menu.MenuInviteFriend;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.booking.BookingPartnerRouteActivity;
import com.obtetec.GetTaxi.data.BookingPartnerRoute;
import com.obtetec.GetTaxi.pay.PayMpaySelectPaymethod;
import com.obtetec.GetTaxi.pay.PayMpayTest;
import com.obtetec.GetTaxi.pay.PayRecentRecord;
import com.obtetec.GetTaxi.pay.PaySelectCoupon;
import com.obtetec.airporttaxi.R;

import backend.Backend;
import backend.Coupons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

/** The screens that the manifest registers and that no screen of the app opens, started after a login as the system starts them. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredScreensTest {
    /**
     * Fresh for each test from the setup, and used to put coupons, payments and releases in place
     * before a screen loads them.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Robolectric's setup() runs create, start, post-create, resume and makes the activity
        // visible, so the returned screen has its views laid out.
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        // Settling after setup lets loads that the screen started finish before the checks read
        // its lists.
        AppStart.settle();
        return started;
    }

    /** The phone's contacts provider answering the columns and rows given for the URI. */
    static void contacts(Uri uri, List<String> columns, Object[][] rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(columns);
        cursor.setResults(rows);
        // The cursor is tied to this one URI, so each contacts URI the screen queries needs its
        // own call, as invitation makes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
    }

    @Test
    public void theCouponPickerListsNoUseAndTheMembersCoupons() throws Exception {
        AppStart.home("0912002601");
        backend.coupons.redeem("0912002601", "RIDE100");
        PaySelectCoupon picker = start(PaySelectCoupon.class, new Intent().putExtra("coupon_type", "D")
                .putExtra("couponFlagList", new ArrayList<>(List.of("0"))).putExtra("used_coupon", ""));
        // Row 0 is the no-use choice, so the member's redeemed coupon follows it at row 1.
        assertEquals(picker.getString(R.string.coupon_type_no_use), AppStart.text(picker.couponRecycler.getChildAt(0), R.id.text_price));
        assertEquals("City Taxi", AppStart.text(picker.couponRecycler.getChildAt(1), R.id.text_title));
        AppStart.tapRow(picker.couponRecycler, 1);
        // The tapped row's coupon comes back in the result intent under "coupon". Its code carries
        // a "-1" suffix after the redeemed code.
        assertEquals("RIDE100-1", ((PayCouponBean) shadowOf(picker).getResultIntent().getSerializableExtra("coupon")).getCoupon());
    }

    /** The member's invitation screen, with one contact on the phone and a friend who used the member's code. */
    private MenuInviteFriend invitation(String phone, String friend) throws Exception {
        AppStart.home(phone);
        // The friend redeems the member's referral code. That is what puts the friend's number on
        // the member's list, as the second row checked later shows.
        backend.coupons.redeem(friend, Coupons.referralCode(phone));
        // The permission is granted before the screen starts, so the screen can read the fake
        // contacts when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts(ContactsContract.Contacts.CONTENT_URI, Arrays.asList("_id", "display_name"), new Object[][] {{"7", "Chen Wei"}});
        contacts(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, Arrays.asList("_id", "display_name", "data1"),
                new Object[][] {{"7", "Chen Wei", "0933-111-222"}});
        // An empty email cursor: the single contact has a phone number and no email.
        contacts(ContactsContract.CommonDataKinds.Email.CONTENT_URI, Arrays.asList("_id", "display_name", "data1"), new Object[0][]);
        return start(MenuInviteFriend.class, new Intent());
    }

    @Test
    public void theInvitationListsTheContactsAndTheFriendsWhoUsedTheCode() throws Exception {
        MenuInviteFriend invite = invitation("0912002602", "0912002603");
        ListAdapter rows = invite.friendListView.getAdapter();
        // Two rows are expected: the one phone contact first, then the friend who used the code.
        assertEquals(2, rows.getCount());
        assertEquals("Chen Wei", AppStart.text(rows.getView(0, null, invite.friendListView), R.id.numname));
        // The contact's number is stored with dashes, 0933-111-222, and shown without them.
        assertEquals("0933111222", AppStart.text(rows.getView(0, null, invite.friendListView), R.id.num));
        assertEquals("0912002603", AppStart.text(rows.getView(1, null, invite.friendListView), R.id.num));
    }

    @Test
    public void aFriendPickedAfterASearchIsInvitedWithTheFirst() throws Exception {
        MenuInviteFriend invite = invitation("0912002607", "0912002608");
        // The first row, the phone contact, is picked before any search. No row view is passed.
        invite.friendListView.performItemClick(null, 0, 0);
        // Typing a prefix narrows the list, and the friend now leads it, not yet checked.
        invite.phoneInput.setText("0912");
        AppStart.settle();
        View row = invite.friendListView.getAdapter().getView(0, null, invite.friendListView);
        assertEquals("0912002608", AppStart.text(row, R.id.num));
        assertFalse(((CheckBox) row.findViewById(R.id.ImOk)).isChecked());
        invite.friendListView.performItemClick(row, 0, 0);
        // Clearing the search brings the full list back, so the send covers both picks.
        invite.phoneInput.setText("");
        AppStart.settle();
        invite.completeButton.performClick();
        // Both picks go to one smsto URI, separated by a semicolon. The contact picked first comes
        // first, with its dashes removed.
        assertEquals("smsto:0933111222;0912002608", shadowOf(invite).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theRecentRecordsListTheCardPaymentsPaid() throws Exception {
        Activity mvpn = PayMpayTest.typeCode(backend, "0912002604");
        backend.payments.fare("10026", 250);
        // A card payment of 250 for the code 10026 is made through PayMpayTest's helpers. The
        // backend then marks the transaction paid on the next line.
        PayMpayTest.payByCard(backend, PayMpayTest.chooseCard((PayMpaySelectPaymethod) PayMpayTest.next(mvpn, "10026")));
        String transNo = TaxiApp.getInstance().callState.getTransNo();
        // The transaction number read from the app's call state is marked paid, which is what lets
        // it appear in the records.
        backend.payments.pay(transNo);
        PayRecentRecord records = start(PayRecentRecord.class, new Intent());
        assertEquals(1, records.recordList.getAdapter().getCount());
        String row = ((TextView) records.recordList.getAdapter().getView(0, null, records.recordList)).getText().toString();
        // The row starts with two words that the check skips. indexOf finds the first space, the
        // second indexOf the space after it, and the substring starts just past that. For "a b T
        // NT$250 card 411111******" it yields "T NT$250 card 411111******".
        assertEquals(transNo + " NT$250 card 411111******", row.substring(row.indexOf(' ', row.indexOf(' ') + 1) + 1));
    }

    @Test
    public void theUpdateScreenShowsTheLatestVersionInTheStore() throws Exception {
        AppStart.home("0912002605");
        // The backend releases version 6.70, which the update screen shows as the latest one with
        // its update button visible.
        backend.release("6.70", false);
        MenuUpdateActivity update = start(MenuUpdateActivity.class, new Intent());
        assertEquals("6.70", AppStart.text(update, R.id.text_version_least));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void aPartnerRouteIsSearchedAndPicked() throws Exception {
        AppStart.home("0912002606");
        BookingPartnerRouteActivity routes = start(BookingPartnerRouteActivity.class, new Intent());
        // Two routes before searching. Typing "Hsinchu" narrows them to the one route whose text
        // holds it.
        assertEquals(2, routes.adapter.getItemCount());
        ((EditText) routes.findViewById(R.id.edit_search)).setText("Hsinchu");
        AppStart.settle();
        assertEquals(1, routes.adapter.getItemCount());
        assertEquals("Taipei Main Station - Hsinchu Science Park", AppStart.text(routes.routeList.getChildAt(0), R.id.text_route));
        AppStart.tapRow(routes.routeList, 0);
        // The tapped route comes back in the result intent under "route", and its drop-off address
        // is the route's end.
        BookingPartnerRoute route = (BookingPartnerRoute) shadowOf(routes).getResultIntent().getSerializableExtra("route");
        assertEquals("Hsinchu Science Park", route.getOffAddr());
    }
}
