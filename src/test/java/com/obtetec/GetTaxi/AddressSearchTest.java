package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obtetec.GetTaxi.callcar.CallCarTest;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
    private Backend backend;

    @Before
    public void startNearTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    @Test
    public void offersTheDestinationsOfEarlierCalls() throws Exception {
        // CallCarTest.carComing leaves a call in the member's history; cancelling it and pressing
        // the first button of each of the two dialogs that follow brings home back.
        Activity coming = CallCarTest.carComing(backend, "0912000111");
        coming.findViewById(R.id.btn_cancel_call).performClick();
        AppStart.press(0);
        AppStart.press(0);
        Activity home = AppStart.follow(coming);
        home.findViewById(R.id.text_destination).performClick();
        Activity search = AppStart.follow(home);
        // The recent places show at once, though the member keeps no favourite.
        assertTrue(search.findViewById(R.id.list_history).isShown());
        search.findViewById(R.id.btn_recent_list).performClick();
        // the call's pickup, then its destination
        AppStart.tapRow(search.findViewById(R.id.list_history), 1);
        // result hands the search's result to home, and following home reaches the screen it then
        // starts.
        Activity map = AppStart.result(search, home);
        assertEquals(GmapMainActivity.class, map.getClass());
        // The picked row becomes the destination of the dispatch info held in AppState.
        assertEquals("臺北市信義區信義路五段7號", AppState.dispatchInfo.getDestination().getFullAddress());
    }

    @Test
    public void refusesTextThatFindsNoPlaceAndGoesOnWithoutADestination() throws Exception {
        Activity home = AppStart.home("0912000112");
        home.findViewById(R.id.text_destination).performClick();
        Activity search = AppStart.follow(home);
        EditText text = search.findViewById(R.id.text_address);
        text.setText("Atlantis");
        // settle lets the search for the typed text finish before complete is pressed, so the
        // no-result message comes from that search.
        AppStart.settle();
        search.findViewById(R.id.btn_complete).performClick();
        assertEquals(TaxiApp.getInstance().getString(R.string.address_no_result_msg), AppStart.message());
        AppStart.press(0);

        // With the text emptied, complete returns to the map screen, and no destination is set.
        text.setText("");
        search.findViewById(R.id.btn_complete).performClick();
        Activity map = AppStart.result(search, home);
        assertEquals(GmapMainActivity.class, map.getClass());
        assertNull(AppState.dispatchInfo.getDestination());
    }
}
