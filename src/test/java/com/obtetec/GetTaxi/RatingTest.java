/*
 * Drives a ride to its end and checks the screen that follows. That is either the rating screen,
 * which stores stars, comment, recall choice and complaint type on the backend's record for the
 * work, or the payment screen when the fare is paid in the app. The static ended helper is reused
 * by other tests. The private one also records the work id, which the checks of the sent record
 * need.
 */
package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.obtetec.GetTaxi.callcar.DestinationMainActivity;
import com.obtetec.GetTaxi.callcar.OnCarTest;
import com.obtetec.GetTaxi.pay.PayMpayConfirmV2;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private Backend backend;
    /**
     * Id of the ended work, set by the private ended once the trip is over and used to fetch what
     * the app sent for that work.
     */
    private String workId;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A trip to Taipei 101 that the driver ends with the fare, paid to the driver or in the app: the screen that follows. */
    public static Activity ended(Backend backend, String phone, boolean inApp) throws Exception {
        Activity trip = OnCarTest.onCar(backend, phone);
        // The fleet ends the app's current work with a fare of 385 and the in-app flag. The pay
        // test below expects 385 to appear as NT$385.
        backend.fleet.finish(TaxiApp.getInstance().getCurrentWork().getWorkId(), 385, inApp);
        // The wait comes before follow, so the app has taken in the end of the work when the next
        // screen is read.
        AppStart.wait(10);
        return AppStart.follow(trip);
    }

    private Activity ended(String phone, boolean inApp) throws Exception {
        Activity screen = ended(backend, phone, inApp);
        // Read from the app's current work after the trip ends, so it names the work the rating
        // belongs to.
        workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        return screen;
    }

    /** A tap on the choice of a list on the rating screen (its check box). */
    private static void choose(Activity rating, int list, int position) {
        ((RecyclerView) rating.findViewById(list)).getChildAt(position)
                .findViewById(R.id.checkbox).performClick();
        // Settling after the click lets the next checks see the state the click leads to, such as
        // the send button's enabled flag.
        AppStart.settle();
    }

    @Test
    public void ratesTheEndedTripAndGoesHome() throws Exception {
        Activity rating = ended("0912000601", false);
        assertEquals(Rating.class, rating.getClass());
        assertTrue(AppStart.text(rating, R.id.text_travel), AppStart.text(rating, R.id.text_travel).endsWith(" Ride to Taipei 101"));

        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rating.findViewById(R.id.edit_advice)).setText("Smooth ride");
        AppStart.settle();
        // A comment asks how to reply before it can be sent.
        assertFalse(rating.findViewById(R.id.btnComment).isEnabled());
        // Picking the first reply choice is what enables the button. The backend then stores that
        // choice as recall "0".
        choose(rating, R.id.recycler_recall, 0);
        rating.findViewById(R.id.btnComment).performClick();
        AppStart.settle();
        assertEquals("Thank you, we will keep improving.", AppStart.message());
        AppStart.press(0);
        // The rating is read back from the backend's record of the work, so these checks cover
        // what the app actually sent.
        JSONObject stored = backend.fleet.sent(workId).getJSONObject("rating");
        assertEquals(4, stored.getInt("stars"));
        assertEquals("Smooth ride", stored.getString("comment"));
        assertEquals("0", stored.getString("recall"));

        assertEquals(DestinationMainActivity.class, AppStart.result(rating).getClass());
        assertEquals(DestinationMainActivity.class, AppStart.follow(AppStart.launch()).getClass());
    }

    @Test
    public void sendsNothingWithoutStarsAndAComplaintOnlyWithItsTypeAndReply() throws Exception {
        Activity rating = ended("0912000602", false);
        View send = rating.findViewById(R.id.btnComment);
        assertFalse(send.isEnabled());
        send.performClick();
        AppStart.settle();
        // With no stars the button is disabled, so its click sends nothing and the work's record
        // has no rating key.
        assertFalse(backend.fleet.sent(workId).has("rating"));

        // Two stars and a comment: the complaint form asks what it is about and how to reply.
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(2);
        ((EditText) rating.findViewById(R.id.edit_advice)).setText("Took a long way round");
        AppStart.settle();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.layout_question_type).getVisibility());
        assertEquals(View.VISIBLE, rating.findViewById(R.id.checkbox_black_driver).getVisibility());
        // With a low rating, a reply choice alone leaves the button off. It turns on only once a
        // question type is picked too.
        choose(rating, R.id.recycler_recall, 1);
        assertFalse(send.isEnabled());
        choose(rating, R.id.recycler_question_type, 0);
        assertTrue(send.isEnabled());
        send.performClick();
        AppStart.settle();
        assertEquals("Our service team will get back to you.", AppStart.message());
        JSONObject stored = backend.fleet.sent(workId).getJSONObject("rating");
        assertEquals(2, stored.getInt("stars"));
        assertEquals("44", stored.getString("type"));
        // The second recall row was picked, stored as "1", and the first question type row is
        // stored as type "44".
        assertEquals("1", stored.getString("recall"));
    }

    @Test
    public void aFareToPayInTheAppOpensItsPaymentFirst() throws Exception {
        Activity pay = ended("0912000603", true);
        assertEquals(PayMpayConfirmV2.class, pay.getClass());
        // The fare of 385 passed to finish with the in-app flag shows as the end of the price
        // text.
        assertTrue(AppStart.text(pay, R.id.text_price), AppStart.text(pay, R.id.text_price).endsWith("NT$385"));
    }
}
