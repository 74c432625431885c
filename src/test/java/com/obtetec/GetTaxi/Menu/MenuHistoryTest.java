/*
 * Drives the app under Robolectric from home through the personal menu into the trip history, then
 * into one trip's detail, and checks what the list row and the detail show for a trip ended by
 * RatingTest.ended. The static helpers history, historyOfAnUnratedTrip and detail are chained here
 * and by TravelHelpTest. Each taps one button and hands back the next screen through
 * AppStart.follow, or through AppStart.result when a screen closes. The @Before method gives every
 * test a new Backend and a fixed device location, and each test ends its trip under a phone number
 * of its own.
 */
package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.Rating;
import com.obtetec.GetTaxi.RatingTest;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuHistoryTest {
    /**
     * The backend of the current test; its fleet record is read back to check what the app sent
     * for a trip.
     */
    private Backend backend;

    /**
     * Runs before every test, so the trip helpers below always work against the backend this
     * method just started and the location it set.
     */
    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** Home -> the personal menu -> the trip history. */
    public static Activity history(Activity home) {
        // Two hops: the personal button starts the menu, and the menu's history button starts the
        // history; each follow takes the screen that the tap before it started.
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_history).performClick();
        return AppStart.follow(menu);
    }

    /** A trip to Taipei 101 ended, the rating screen left with its back button: home, then the history. */
    private Activity historyOfAnUnratedTrip(String phone) throws Exception {
        return historyOfAnUnratedTrip(backend, phone);
    }

    /**
     * Static so that TravelHelpTest can build its help screen on the same kind of trip. The false
     * passed to RatingTest.ended and the back tap leave the trip without a rating, which is why
     * the detail offers its rate button.
     */
    public static Activity historyOfAnUnratedTrip(Backend backend, String phone) throws Exception {
        Activity rating = RatingTest.ended(backend, phone, false);
        rating.findViewById(R.id.btn_back).performClick();
        // AppStart.result(rating) is the screen the rating returns to after its back button, here
        // home, from which the history is opened again.
        return history(AppStart.result(rating));
    }

    /** The first and the last address of a trip's points, as a row or the detail shows them. */
    private static String route(Activity screen) {
        return route(screen.getWindow().getDecorView());
    }

    private static String route(View screen) {
        // The list row and the detail both keep the trip's points in layout_point. The first child
        // is the origin and the last is the destination, so a trip with more points still reduces
        // to two addresses joined by " -> ".
        ViewGroup points = screen.findViewById(R.id.layout_point);
        return AppStart.text(points.getChildAt(0), R.id.text_address) + " -> "
                + AppStart.text(points.getChildAt(points.getChildCount() - 1), R.id.text_address);
    }

    /**
     * The route of the test trip as route builds it, origin first and destination last; the row
     * and the detail must both match it.
     */
    private static final String ROUTE = "臺北市中正區北平西路3號 -> 臺北市信義區信義路五段7號";

    /** A tap on a trip of the history's list: its detail. */
    public static Activity detail(Activity history, int position) {
        ListView list = history.findViewById(R.id.list_travel);
        // The row view passed along is list.getChildAt(position), which only counts rows the
        // ListView has laid out, so position must be a drawn row.
        list.performItemClick(list.getChildAt(position), position, 0);
        return AppStart.follow(history);
    }

    @Test
    public void listsTheRatedTripWithItsRouteAndStars() throws Exception {
        // Ends a trip, sets four stars, sends them with the comment button and answers the dialog
        // with its first button, so the history row shows a rating.
        Activity rating = RatingTest.ended(backend, "0912001201", false);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        AppStart.settle();
        rating.findViewById(R.id.btnComment).performClick();
        AppStart.settle();
        AppStart.press(0);
        Activity history = history(AppStart.result(rating));

        assertEquals(MenuHistory.class, history.getClass());
        ListView list = history.findViewById(R.id.list_travel);
        // Only the one trip ended above is listed.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(ROUTE, route(row));
        assertEquals("Rated 4 stars", AppStart.text(row, R.id.text_rating));
        assertEquals("Cash", AppStart.text(row, R.id.text_pay));
        // With a trip listed, the empty-history notice is hidden;
        // aDeletedTripLeavesTheHistoryEmpty checks the opposite case.
        assertEquals(View.GONE, history.findViewById(R.id.text_no_travel).getVisibility());
    }

    @Test
    public void showsTheTripsDetailAndRatesAnUnratedTrip() throws Exception {
        Activity detail = detail(historyOfAnUnratedTrip("0912001202"), 0);
        assertEquals(MenuTravelDetail.class, detail.getClass());
        assertEquals(ROUTE, route(detail));
        // Only the end of the driver text is checked, which must be the car TXB-1001; the message
        // argument shows the whole text if it fails.
        assertTrue(AppStart.text(detail, R.id.text_driver), AppStart.text(detail, R.id.text_driver).endsWith(" TXB-1001"));
        assertEquals("4.6", AppStart.text(detail, R.id.text_driver_rating));
        // A fare paid to the driver in cash is not known to the app.
        assertEquals("$-", AppStart.text(detail, R.id.text_price));
        assertEquals("Cash", AppStart.text(detail, R.id.text_paymethod));
        // The route service's line from the origin to the destination.
        List<LatLng> line = ((MenuTravelDetail) detail).map.map.polylines.get(0).options.getPoints();
        assertEquals(new LatLng(25.033964, 121.564468), line.get(line.size() - 1));

        assertEquals("Rate this trip", AppStart.text(detail, R.id.btn_rating));
        detail.findViewById(R.id.btn_rating).performClick();
        Activity rating = AppStart.follow(detail);
        assertEquals(Rating.class, rating.getClass());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        AppStart.settle();
        rating.findViewById(R.id.btnComment).performClick();
        AppStart.settle();
        AppStart.press(0);
        // The rating just sent is stored in the fleet record under the rating screen's workId,
        // with the five stars set above.
        assertEquals(5, backend.fleet.sent(((Rating) rating).workId).getJSONObject("rating").getInt("stars"));
        // A rating sent closes the detail.
        AppStart.result(rating);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aDeletedTripLeavesTheHistoryEmpty() throws Exception {
        Activity history = historyOfAnUnratedTrip("0912001203");
        Activity detail = detail(history, 0);
        detail.findViewById(R.id.btn_delete).performClick();
        AppStart.settle();
        assertEquals("Delete this trip from the history?", AppStart.message());
        // Cancel keeps the trip; OK deletes it and closes the detail.
        AppStart.press(1);
        assertSame(detail, AppStart.follow(detail));
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.btn_delete).performClick();
        AppStart.settle();
        // The first button is OK, and it deletes the trip and finishes the detail.
        AppStart.press(0);
        assertTrue(detail.isFinishing());

        // The history opened again from the menu has no trips.
        AppStart.result(detail).findViewById(R.id.btn_back).performClick();
        Activity menu = AppStart.result(history);
        menu.findViewById(R.id.btn_history).performClick();
        Activity again = AppStart.follow(menu);
        assertEquals(0, ((ListView) again.findViewById(R.id.list_travel)).getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.text_no_travel).getVisibility());
    }
}
