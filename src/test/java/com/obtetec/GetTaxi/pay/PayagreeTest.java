/*
 * Checks the fare agreement shown when the destination of a trip with a fixed fare is changed.
 * fixedFareTrip puts a member on board and has the fleet fix the trip's fare. changeDestination
 * walks the route editor and the search screen to a new destination, and the agree screen that
 * follows is then accepted or declined. held reads back what the fleet received for the current
 * work. The trip activity is kept throughout, so each test checks that results come back to that
 * same instance.
 */
package com.obtetec.GetTaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcar.OnCarTest;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayagreeTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /**
     * Texts come from the app's resources, so the expected strings fill the same templates the
     * screens fill.
     */
    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    /** A trip to Taipei 101 on board, to which the fleet gives a fixed fare: the trip shows its fare. */
    static Activity fixedFareTrip(Backend backend, String phone) throws Exception {
        Activity trip = OnCarTest.onCar(backend, phone);
        // The fare is fixed for the work the app currently holds. The wait lets the trip screen
        // pick it up, and the press dismisses the dialog it raises.
        backend.fleet.fixFare(TaxiApp.getInstance().getCurrentWork().getWorkId());
        AppStart.wait(10);
        AppStart.press(0);
        return trip;
    }

    /** The trip's destination row: the route editor, where the destination is typed and picked, then done. */
    static PlaceActivity changeDestination(Activity trip, String place) {
        ViewGroup rows = trip.findViewById(R.id.addView);
        // The last row of the trip's point list is the destination, and its change button opens
        // the route editor.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.btn_change).performClick();
        PlaceActivity editor = (PlaceActivity) AppStart.follow(trip);
        // An ACTION_UP touch event, built with zero times, position and meta state, is dispatched
        // to the last point's address field; this is what opens the search screen here.
        editor.pointsContainer.getChildAt(editor.pointsContainer.getChildCount() - 1).findViewById(R.id.text_address)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity search = AppStart.follow(editor);
        ((EditText) search.findViewById(R.id.text_address)).setText(place);
        // Settling lets the autocomplete list fill before its first row is tapped.
        AppStart.settle();
        AppStart.tapRow(search.findViewById(R.id.list_autocomplete), 0);
        // The search result goes back to the editor, which is then completed.
        AppStart.result(search, editor);
        editor.completeButton.performClick();
        return editor;
    }

    /** The work as the stand-in holds it: its destination and its fixed fare. */
    String held() throws Exception {
        // Reads the work as the fleet received it: the last point's display text and the fixed
        // fare, joined by a space.
        JSONObject work = backend.fleet.sent(TaxiApp.getInstance().getCurrentWork().getWorkId());
        JSONArray points = work.getJSONArray("points");
        return points.getJSONObject(points.length() - 1).getString("display") + " " + work.getJSONObject("fixFare").getInt("fare");
    }

    @Test
    public void agreesTheFareOfTheChangedDestination() throws Exception {
        Activity trip = fixedFareTrip(backend, "0912000751");
        // Before the change, the trip shows a fixed fare of 180.
        assertEquals(getString(R.string.booking_price).replace("@cost", "180"), AppStart.text(trip, R.id.text_pre_fare_price));

        PlaceActivity editor = changeDestination(trip, "Taipei City Hall");
        Activity agree = AppStart.follow(editor);
        // Both lines fill similar templates: 180 over 5Km and 11Minute before the change, and 175
        // over 5Km and 10Minute after it.
        assertEquals(getString(R.string.pay_agree_origin_fare).replace("@price", "180").replace("@distance", "5Km")
                .replace("@duration", "11Minute"), AppStart.text(agree, R.id.text_origin));
        assertEquals(getString(R.string.pay_agree_after_fare).replace("@price", "175").replace("@distance", "5Km")
                .replace("@duration", "10Minute"), AppStart.text(agree, R.id.text_after));

        // Agreed: the route editor tells that the route is updated, and the trip sends it with the new fare.
        agree.findViewById(R.id.btn_ok).performClick();
        AppStart.result(agree, editor);
        assertEquals(getString(R.string.address_update_finish), AppStart.message());
        AppStart.press(0);
        assertSame(trip, AppStart.result(editor, trip));
        // After the wait, the fleet holds the new destination with 175. The alert shown starts
        // with the fare template filled with 175 and names the new destination.
        AppStart.wait(10);
        assertEquals("臺北市信義區市府路1號 175", held());
        assertTrue(AppStart.message(), AppStart.message().startsWith(
                getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare", "175")));
        assertTrue(AppStart.message(), AppStart.message().contains("臺北市信義區市府路1號"));
        AppStart.press(0);
        assertEquals(getString(R.string.booking_price).replace("@cost", "175"), AppStart.text(trip, R.id.text_pre_fare_price));
        assertTrue(AppStart.text(trip, R.id.text_off_address), AppStart.text(trip, R.id.text_off_address).endsWith("臺北市信義區市府路1號"));
    }

    @Test
    public void keepsTheRouteWhenTheFareIsRefusedOrDeclined() throws Exception {
        Activity trip = fixedFareTrip(backend, "0912000752");

        // The fare service gives no fixed fare for a ride this long: its message, and the trip as it was.
        PlaceActivity editor = changeDestination(trip, "Taoyuan Airport Terminal 1");
        Activity agree = AppStart.follow(editor);
        assertEquals("No fixed fare for a ride over 20 km: the meter counts.", AppStart.message());
        AppStart.press(0);
        AppStart.result(agree, editor);
        assertSame(trip, AppStart.result(editor, trip));
        AppStart.wait(10);
        // The fleet still holds the first destination and 180.
        assertEquals("臺北市信義區信義路五段7號 180", held());

        // A new fare that the rider declines.
        editor = changeDestination(trip, "Taipei City Hall");
        agree = AppStart.follow(editor);
        assertTrue(AppStart.text(agree, R.id.text_after), AppStart.text(agree, R.id.text_after).contains("175"));
        // Declining returns through the editor without sending the route, so the destination and
        // fare stay as before, both on the fleet and on screen.
        agree.findViewById(R.id.btn_cancel).performClick();
        AppStart.result(agree, editor);
        assertSame(trip, AppStart.result(editor, trip));
        AppStart.wait(10);
        assertEquals("臺北市信義區信義路五段7號 180", held());
        assertEquals(getString(R.string.booking_price).replace("@cost", "180"), AppStart.text(trip, R.id.text_pre_fare_price));
    }
}
