/*
 * Covers a trip's help screen, opened from its history detail, and the rating record reached from
 * it. The tests report a lost item, call the driver, add a comment to the record and complain, and
 * also reach the complaint page from the help menu. The help helper stores the trip's workId from
 * the detail, and the tests read what the app sent under that id from backend.fleet. choose and
 * lostItemForm fill the help form's lists and comment; the send button's enabled state and the
 * dialog text from AppStart.message are checked around each tap. Every test starts a new Backend
 * at a fixed location and ends its own trip under its own phone.
 */
package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.RatingRecordActivity;
import com.obtetec.GetTaxi.RatingTest;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TravelHelpTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /**
     * Set by help and read afterwards by backend.fleet.sent(workId); a test that reads it without
     * calling help first would pass null.
     */
    private String workId;

    /** The detail of a trip in the history -> its help screen. */
    private Activity help(Activity history) {
        // Opens the first trip of the history and keeps its workId from the detail's history entry
        // before leaving the detail for the help screen.
        MenuTravelDetail detail = (MenuTravelDetail) MenuHistoryTest.detail(history, 0);
        workId = detail.history.getWorkId();
        detail.findViewById(R.id.btn_travel_help).performClick();
        return AppStart.follow(detail);
    }

    /** A tap on the choice of a list on the help form (its check box). */
    private static void choose(Activity help, int list, int position) {
        ((RecyclerView) help.findViewById(list)).getChildAt(position).findViewById(R.id.checkbox).performClick();
        // Each list is a RecyclerView, so position counts its laid-out children; settle runs
        // before the next step reads the form.
        AppStart.settle();
    }

    /** The lost-item form of the help screen, with a comment typed and "no reply needed" chosen. */
    private static View lostItemForm(Activity help, String comment) {
        // Opens the lost-item form, picks the first reply choice and types the comment. The send
        // button is returned untapped so that callers can check whether it is enabled.
        help.findViewById(R.id.layout_find_lost_contact_cs).performClick();
        AppStart.settle();
        choose(help, R.id.recycler_recall, 0);
        ((EditText) help.findViewById(R.id.edit_advice)).setText(comment);
        AppStart.settle();
        return help.findViewById(R.id.btn_complete);
    }

    @Test
    public void reportsALostItemToCustomerService() throws Exception {
        Activity help = help(MenuHistoryTest.historyOfAnUnratedTrip(backend, "0912001301"));
        assertEquals(TravelHelpActivity.class, help.getClass());
        // The form is filled but not yet sent; its title and the enabled send button are checked
        // first.
        View send = lostItemForm(help, "A black umbrella on the back seat");
        assertEquals("Lost an item? Tell customer service", AppStart.text(help, R.id.text_title));
        assertTrue(send.isEnabled());
        send.performClick();
        AppStart.settle();
        assertEquals("Sent. Our service team will look into it.", AppStart.message());
        // The first case in the trip's fleet record holds the typed comment together with the
        // type, reply and case numbers sent with it.
        JSONObject reported = backend.fleet.sent(workId).getJSONArray("cases").getJSONObject(0);
        assertEquals("65", reported.getString("TypeId"));
        assertEquals("A black umbrella on the back seat", reported.getString("Comment"));
        assertEquals("0", reported.getString("RecallId"));
        assertEquals("C00001", reported.getString("CaseNo"));
    }

    @Test
    public void callsTheDriverOfTheTrip() throws Exception {
        Activity help = help(MenuHistoryTest.historyOfAnUnratedTrip(backend, "0912001302"));
        // The call permission is granted before the tap, and the test then expects an ACTION_CALL
        // intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        help.findViewById(R.id.layout_find_lost_contact_driver).performClick();
        AppStart.settle();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The driver of the trip's car, TXB-1001.
        assertEquals("tel:0988000001", call.getDataString());
    }

    @Test
    public void addsACommentToTheRatingRecord() throws Exception {
        // This trip is rated, with four stars, a comment and the first reply choice, before its
        // help screen is opened from the history.
        Activity rating = RatingTest.ended(backend, "0912001303", false);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rating.findViewById(R.id.edit_advice)).setText("Smooth ride");
        AppStart.settle();
        ((RecyclerView) rating.findViewById(R.id.recycler_recall)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        AppStart.settle();
        rating.findViewById(R.id.btnComment).performClick();
        AppStart.settle();
        AppStart.press(0);
        Activity help = help(MenuHistoryTest.history(AppStart.result(rating)));
        help.findViewById(R.id.btn_record).performClick();
        Activity record = AppStart.follow(help);
        assertEquals(RatingRecordActivity.class, record.getClass());
        RecyclerView list = record.findViewById(R.id.recycler_rating_record);
        // The record's first entry is the comment sent with the rating.
        assertEquals("Smooth ride", AppStart.text(list.getChildAt(0), R.id.text_comment));

        // A comment that begins with a space is not taken.
        ((EditText) record.findViewById(R.id.edit_advice)).setText(" The driver");
        AppStart.settle();
        // Send stays disabled while the comment begins with a space.
        assertFalse(record.findViewById(R.id.btn_complete).isEnabled());
        ((EditText) record.findViewById(R.id.edit_advice)).setText("The driver helped with my bags");
        AppStart.settle();
        record.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals("Your comment has been added to the record.", AppStart.message());
        // The new comment is sent to the fleet record as a case of the trip.
        JSONObject added = backend.fleet.sent(workId).getJSONArray("cases").getJSONObject(0);
        assertEquals("The driver helped with my bags", added.getString("Comment"));
        // The record now lists two entries, the rating's comment and the added one.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void complainsOnlyAboutAnUnratedTrip() throws Exception {
        Activity help = help(MenuHistoryTest.historyOfAnUnratedTrip(backend, "0912001304"));
        help.findViewById(R.id.layout_complain).performClick();
        AppStart.settle();
        assertEquals("Complain about the trip", AppStart.text(help, R.id.text_title));
        choose(help, R.id.recycler_question_type, 0);
        choose(help, R.id.recycler_recall, 0);
        ((EditText) help.findViewById(R.id.edit_advice)).setText("The meter ran before I got in");
        AppStart.settle();
        // Sends the complaint after picking the first question type and the first reply choice and
        // typing the comment.
        help.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        assertEquals("Sent. Our service team will look into it.", AppStart.message());
        // A complaint is the trip's rating: one star, with its comment, what it is about and how to reply.
        JSONObject rating = backend.fleet.sent(workId).getJSONObject("rating");
        // A complaint is stored as a one-star rating, whatever the question type.
        assertEquals(1, rating.getInt("stars"));
        assertEquals("The meter ran before I got in", rating.getString("comment"));
        assertEquals("44", rating.getString("type"));
        assertEquals("0", rating.getString("recall"));
        // Closes the confirmation before trying the complaint again.
        AppStart.press(0);

        // The trip is rated now: neither a second complaint nor praise is taken.
        help.findViewById(R.id.layout_complain).performClick();
        AppStart.settle();
        // The trip now has a rating from the complaint, so the complaint is refused with this
        // message and the praise button shows the same one.
        assertEquals("Only a trip of the last 7 days that is not rated yet can be praised or complained about.", AppStart.message());
        AppStart.press(0);
        help.findViewById(R.id.layout_commend).performClick();
        AppStart.settle();
        assertEquals("Only a trip of the last 7 days that is not rated yet can be praised or complained about.", AppStart.message());
    }

    @Test
    public void reportsNoLostItemWithoutTextOrWhenRefused() throws Exception {
        Activity help = help(MenuHistoryTest.historyOfAnUnratedTrip(backend, "0912001305"));
        View send = lostItemForm(help, "");
        // With an empty comment the send button is disabled; typing any text enables it.
        assertFalse(send.isEnabled());
        ((EditText) help.findViewById(R.id.edit_advice)).setText("My phone");
        AppStart.settle();
        assertTrue(send.isEnabled());

        // The service refuses the member's report: it is not kept and the form stays.
        backend.members.refuse("0912001305");
        send.performClick();
        AppStart.settle();
        assertEquals("No response from the service. Please try again.", AppStart.message());
        // The help screen stays on the lost-item form and starts no screen, and the fleet record
        // has no cases key.
        assertSame(help, AppStart.follow(help));
        assertEquals("Lost an item? Tell customer service", AppStart.text(help, R.id.text_title));
        assertFalse(backend.fleet.sent(workId).has("cases"));
    }

    @Test
    public void complainsAboutATripFromTheHelpMenu() throws Exception {
        Activity rating = RatingTest.ended(backend, "0912001306", false);
        // The workId is read from the app's current work while the rating screen is still open,
        // before the back button leaves it.
        String trip = TaxiApp.getInstance().getCurrentWork().getWorkId();
        rating.findViewById(R.id.btn_back).performClick();
        Activity home = AppStart.result(rating);
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_help).performClick();
        Activity help = AppStart.follow(menu);
        ViewGroup buttons = help.findViewById(R.id.layout_function);
        // The first button of the help grid's first row is the complaint button, the same one
        // MenuTest checks.
        View complain = ((ViewGroup) buttons.getChildAt(0)).getChildAt(0);
        assertEquals("Complain about a trip", AppStart.text(complain, R.id.text_function_btn));
        complain.findViewById(R.id.layout_function_btn).performClick();
        Activity trips = AppStart.follow(help);
        assertEquals(MenuHelpTravelDetail.class, trips.getClass());

        // The trip tapped in the list opens the service's complaint page about it.
        ListView list = trips.findViewById(R.id.listView);
        // The list has only the one trip ended above, and tapping it starts a page whose url is
        // parsed below.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.settle();
        Intent page = shadowOf(trips).getNextStartedActivity();
        // The complaint url carries the phone, a CsId of trip and the trip's workId as its query
        // parameters.
        Uri url = Uri.parse(page.getStringExtra("url"));
        assertEquals("/complaint", url.getPath());
        assertEquals("0912001306", url.getQueryParameter("Phone"));
        assertEquals("trip", url.getQueryParameter("CsId"));
        assertEquals(trip, url.getQueryParameter("WorkorderId"));
    }
}
