package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obtetec.GetTaxi.callcar.CarComing;
import com.obtetec.GetTaxi.callcar.OnCar;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.DispatchState;
import com.obtetec.GetTaxi.data.PayState;
import com.obtetec.GetTaxi.data.Work;

import java.util.ArrayList;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /** The screen that the router opens for the member's newest work in the given dispatch state. */
    private static String routeFor(int state) {
        TaxiApp app = TaxiApp.getInstance();
        Work work = new Work("W" + state, System.currentTimeMillis(),
                new DispatchState(state, 0, "", new ArrayList<>(), null, 0, 0, 0, ""), new PayState(), new CarInfo(), "", "", "", null);
        app.getWorkCache().clear();
        app.getWorkCache().put(work.getWorkId(), work);
        app.setCurrentWork(work);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before this one
        }
        Activity controller = Robolectric.buildActivity(Controller.class).setup().get();
        AppStart.settle();
        // The router may also be asked to route again (it opens itself); the screen is the first other one.
        String opened = Controller.class.getName();
        while (opened.equals(Controller.class.getName())) {
            opened = shadowOf(controller).getNextStartedActivity().getComponent().getClassName();
        }
        return opened;
    }

    @Test
    public void routesByTheWorksDispatchState() throws Exception {
        Backend.start();
        AppStart.follow(AppStart.register(AppStart.follow(AppStart.launch()), "0912000020"));
        assertEquals(CarComing.class.getName(), routeFor(3));
        assertEquals(OnCar.class.getName(), routeFor(5));
    }
}
