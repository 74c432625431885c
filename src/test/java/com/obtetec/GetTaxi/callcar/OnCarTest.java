package com.obtetec.GetTaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnCarTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** A call from home to Taipei 101, the car come and the passenger on board: the trip. */
    public static Activity onCar(Backend backend, String phone) throws Exception {
        Activity coming = CallCarTest.carComing(backend, phone);
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        backend.fleet.arrive(workId);
        AppStart.wait(5);
        backend.fleet.pickUp(workId);
        AppStart.wait(5);
        return AppStart.follow(coming);
    }

    @Test
    public void showsTheTripOnceThePassengerIsOnBoard() throws Exception {
        Activity trip = onCar(backend, "0912000401");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        assertEquals(OnCar.class, trip.getClass());
        assertEquals("Lin Mei", AppStart.text(trip, R.id.text_driver));
        assertTrue(AppStart.text(trip, R.id.text_car_no), AppStart.text(trip, R.id.text_car_no).contains("TXB-1001"));
        assertTrue(AppStart.text(trip, R.id.text_off_address), AppStart.text(trip, R.id.text_off_address).endsWith("臺北市信義區信義路五段7號"));
        // The route from the car to the destination, as the route service gave it.
        List<LatLng> route = ((OnCar) trip).googleMap.map.polylines.get(0).options.getPoints();
        assertEquals(new LatLng(25.033964, 121.564468), route.get(route.size() - 1));

        // The service's prompt asks once; "on board" is told to the dispatch service.
        assertEquals(TaxiApp.getInstance().getString(R.string.on_car_dialog_msg), AppStart.message());
        AppStart.press(0);
        assertEquals("[\"oncar_cfm\"]", backend.fleet.sent(workId).getJSONArray("action").toString());
        assertEquals("[\"Yes\"]", backend.fleet.sent(workId).getJSONArray("btnval").toString());

        // The screen stays while the ride goes on.
        AppStart.wait(15);
        assertSame(trip, AppStart.follow(trip));
    }
}
