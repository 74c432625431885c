/*
 * Robolectric tests of the map pin screen reached from the destination search. Each test starts
 * the stub backend, sets a fake location, opens a new member's home, taps the destination field
 * and the search's map button, and checks what the pin screen hands back. One test drags the map,
 * so the address shown changes, and follows that address through the search back to home's
 * dispatch info. The other turns the GPS provider off and checks the prompt and the empty result.
 */
package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class MapEditActivityTest {
    @Before
    public void startAtTaipeiMainStation() throws Exception {
        // Each test gets a fresh backend and the same starting fix, so the first address asserted
        // comes from this point.
        Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    @Test
    public void handsTheAddressOfThePinnedPointBackToTheSearch() {
        Activity home = AppStart.home("0912000501");
        home.findViewById(R.id.text_destination).performClick();
        Activity search = AppStart.follow(home);
        search.findViewById(R.id.btn_map).performClick();
        MapEditActivity pin = (MapEditActivity) AppStart.follow(search);
        assertEquals("臺北市中正區北平西路3號", AppStart.text(pin, R.id.text_address));
        // The drag is not read at once; the settle lets the address for the new map centre arrive
        // before the text is checked.
        pin.map.map.drag(new LatLng(25.0461, 121.5150));
        AppStart.settle();
        assertEquals("臺北市中正區忠孝西路一段66號", AppStart.text(pin, R.id.text_address));

        pin.findViewById(R.id.btn_complete).performClick();
        AppStart.result(pin, search);
        assertEquals("臺北市中正區忠孝西路一段66號", AppStart.text(search, R.id.text_address));
        search.findViewById(R.id.btn_complete).performClick();
        assertEquals(GmapMainActivity.class, AppStart.result(search, home).getClass());
        // Completing the search fills the shared dispatch info, whose destination holds a place
        // name rather than the street address shown on screen.
        assertEquals("Shin Kong Life Tower", AppState.dispatchInfo.getDestination().getName());
    }

    @Test
    public void asksForTheGpsAndHandsBackNothingWhenNothingIsPinned() {
        Activity home = AppStart.home("0912000502");
        home.findViewById(R.id.text_destination).performClick();
        Activity search = AppStart.follow(home);
        // GPS is switched off on the search screen's location manager before the map opens, so the
        // pin screen starts with no fix.
        shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        search.findViewById(R.id.btn_map).performClick();
        Activity pin = AppStart.follow(search);
        assertEquals(search.getString(R.string.gps_is_not_connected_msg), AppStart.message());
        // The dialog's button 1 is pressed and the pin screen stays usable, since its complete
        // button is clicked next and hands back an empty address.
        AppStart.press(1);
        pin.findViewById(R.id.btn_complete).performClick();
        AppStart.result(pin, search);
        assertEquals("", AppStart.text(search, R.id.text_address));
        assertFalse(search.isFinishing());
    }
}
