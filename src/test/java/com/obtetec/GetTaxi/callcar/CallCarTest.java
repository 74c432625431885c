/*
 * Robolectric tests of calling a taxi: the map screen set to a destination, the call confirmed,
 * the fleet on the backend taking, reaching and picking up, and a call cancelled or repeated.
 * Fleet actions change the work on the backend; AppStart.wait gives the app time to poll, and
 * AppStart.follow then returns the screen it moved to, so each fleet action is followed by a wait
 * before the screen is checked. Other test classes reuse the static helpers call() and carComing()
 * to reach the car-coming screen.
 */
package com.obtetec.GetTaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class CallCarTest {
    /**
     * Fresh for each test, holding the fleet whose driver takes every call here.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The map screen's call button, then the call confirmed: the screen that follows the work. */
    public static Activity call(Activity map) {
        map.findViewById(R.id.btn_call_car).performClick();
        Activity confirm = AppStart.follow(map);
        confirm.findViewById(R.id.btn_call_car).performClick();
        return AppStart.follow(confirm);
    }

    /** A call from home to Taipei 101, taken by the fleet's driver: the car coming. */
    public static Activity carComing(Backend backend, String phone) throws Exception {
        // The current work exists only after the call, so its id is read after call() returns.
        Activity waiting = call(AppStart.mapTo(AppStart.home(phone), "Taipei 101"));
        backend.fleet.accept(TaxiApp.getInstance().getCurrentWork().getWorkId());
        // Five seconds give the app's poll time to see the acceptance before the next screen is
        // followed.
        AppStart.wait(5);
        return AppStart.follow(waiting);
    }

    @Test
    public void callsACarAndShowsTheOneComing() throws Exception {
        Activity map = AppStart.mapTo(AppStart.home("0912000101"), "Taipei 101");
        assertEquals(GmapMainActivity.class, map.getClass());
        assertEquals("Taipei Main Station", AppState.dispatchInfo.getOrigin().getName());
        assertEquals("臺北市信義區信義路五段7號", AppState.dispatchInfo.getDestination().getFullAddress());
        // Every map marker not at the pickup counts as a car, so at least four other markers must
        // show.
        long cars = ((GmapMainActivity) map).googleMap.map.markers.stream()
                .map(Marker::getPosition).filter(at -> !at.equals(AppState.dispatchInfo.getOrigin().getLatLng())).count();
        assertTrue("cars around the pickup: " + cars, cars >= 4);

        Activity waiting = call(map);
        Work work = TaxiApp.getInstance().getCurrentWork();
        // Right after the call the work has status 0, and the app stays on the map screen while it
        // waits.
        assertEquals(0, work.getDispatchStatus());
        assertEquals(GmapMainActivity.class, waiting.getClass());
        backend.fleet.accept(work.getWorkId());
        AppStart.wait(5);
        Activity coming = AppStart.follow(waiting);
        assertEquals(CarComing.class, coming.getClass());
        // Only the end of the plate text is checked, so any label before it is allowed.
        assertTrue(AppStart.text(coming, R.id.text_car_no), AppStart.text(coming, R.id.text_car_no).endsWith("TXB-1001"));
        assertEquals("Lin Mei", AppStart.text(coming, R.id.text_driver));
        assertEquals("4.6", AppStart.text(coming, R.id.text_driver_rating));
        assertEquals("1 Minute", AppStart.text(coming, R.id.text_arrival));
        assertEquals(View.VISIBLE, coming.findViewById(R.id.view_lamp_color).getVisibility());
        assertEquals("臺北市中正區北平西路3號", AppStart.text(coming, R.id.text_origin));

        // The arrival reaches the open screen through the poll and shows in its status text.
        backend.fleet.arrive(work.getWorkId());
        AppStart.wait(5);
        assertEquals(getString(R.string.car_coming_state_arrived), AppStart.text(coming, R.id.text_status));
    }

    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    @Test
    public void cancelsTheCallAfterConfirmingTwice() throws Exception {
        Activity coming = carComing(backend, "0912000102");
        // Cancelling takes two confirmations: the app's own, then the server's warning that the
        // driver is coming.
        coming.findViewById(R.id.btn_cancel_call).performClick();
        assertEquals(getString(R.string.car_coming_cancel_confirm), AppStart.message());
        AppStart.press(0);
        // The driver is already on the way: the stand-in asks again before it cancels.
        assertTrue(AppStart.message(), AppStart.message().contains("is on the way"));
        AppStart.press(0);
        Activity home = AppStart.follow(coming);
        assertEquals(DestinationMainActivity.class, home.getClass());
        // After the cancel the current work id is empty and the work cache is cleared.
        assertEquals("", TaxiApp.getInstance().getCurrentWork().getWorkId());
        assertTrue(TaxiApp.getInstance().getWorkCache().isEmpty());
        // The server has ended the work: the refresh of the member's works does not bring it back.
        AppStart.wait(15);
        assertEquals(DestinationMainActivity.class, AppStart.follow(home).getClass());
    }

    @Test
    public void aSecondCallWhileOneIsOnShowsTheRefusal() throws Exception {
        Activity waiting = call(AppStart.mapTo(AppStart.home("0912000103"), "Taipei 101"));
        assertEquals(GmapMainActivity.class, waiting.getClass());
        // A second call from the waiting map lands on the confirm screen with the server's
        // refusal.
        Activity again = call(waiting);
        assertEquals(CallCarActivity.class, again.getClass());
        assertEquals("A car is already on its way to 0912000103", AppStart.message());
    }

    @Test
    public void aCancelOnceThePassengerIsOnBoardIsRefused() throws Exception {
        Activity coming = carComing(backend, "0912000104");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        coming.findViewById(R.id.btn_cancel_call).performClick();
        AppStart.press(0);
        // While the rider is asked to confirm, the passenger gets in.
        backend.fleet.pickUp(workId);
        // The second confirmation now meets a work that is already on board, so it is refused.
        AppStart.press(0);
        assertEquals("This ride can no longer be cancelled.", AppStart.message());
        // The refusal dialog has a single button, and the work stays current.
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons)).getChildCount());
        assertEquals(workId, TaxiApp.getInstance().getCurrentWork().getWorkId());
    }
}
