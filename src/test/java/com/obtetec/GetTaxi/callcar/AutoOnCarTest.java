package com.obtetec.GetTaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoOnCarTest {
    /** 150 m to the north in degrees of latitude. */
    private static final double STEP = 150 / 111320.0;
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /**
     * The car coming drives to the pickup, then four times 150 m on to the north while the driver says
     * neither arrived nor on board, the phone going along with it or staying; a poll of the work at each
     * point, then the screen that follows.
     */
    static Activity driveOff(Backend backend, Activity coming, boolean phoneAlong) throws Exception {
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        JSONObject pickup = backend.fleet.sent(workId).getJSONObject("dispatch");
        double lat = Double.parseDouble(pickup.getString("lati")), lng = Double.parseDouble(pickup.getString("long"));
        for (int i = 0; i <= 4; i++) {
            backend.fleet.drive(workId, lat + i * STEP, lng);
            if (phoneAlong) {
                AppStart.locate(lat + i * STEP, lng);
            }
            AppStart.wait(5);
        }
        return AppStart.follow(coming);
    }

    @Test
    public void theCarDrivingOffWithThePassengerBringsTheTrip() throws Exception {
        Activity coming = CallCarTest.carComing(backend, "0912000901");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        Activity trip = driveOff(backend, coming, true);
        assertEquals(OnCar.class, trip.getClass());
        assertEquals(5, backend.fleet.sent(workId).getInt("state"));
        assertEquals("Lin Mei", AppStart.text(trip, R.id.text_driver));
    }

    @Test
    public void theCarDrivingOffWithoutThePassengerIsNoRide() throws Exception {
        Activity coming = CallCarTest.carComing(backend, "0912000902");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        // The phone stays at the pickup: the car is not counted as moving with the passenger.
        assertSame(coming, driveOff(backend, coming, false));
        assertEquals(2, backend.fleet.sent(workId).getInt("state"));
    }
}
