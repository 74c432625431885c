/*
 * Checks that the place editor's nearby list offers places around the trip's origin, and that
 * picking one replaces the origin's address. The setup places the simulated phone at fixed
 * coordinates. The test walks home, map, editor and nearby screen in order, taking each from the
 * screen before it. It then hands the pick back to the editor and reads the editor's first point.
 */
package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    @Before
    public void startAtTaipeiMainStation() throws Exception {
        Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    @Test
    public void picksAPlaceAroundTheOriginAsTheNewOrigin() {
        Activity map = AppStart.mapTo(AppStart.home("0912000601"), "Taipei 101");
        map.findViewById(R.id.layout_hint).performClick();
        PlaceActivity editor = (PlaceActivity) AppStart.follow(map);
        editor.findViewById(R.id.btn_nearby).performClick();
        Activity nearby = AppStart.follow(editor);
        ListView list = nearby.findViewById(R.id.list_nearby);
        // Two places are expected around the start point. The second row, at index 1, is the one
        // checked and then clicked.
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Shin Kong Life Tower", AppStart.text(second, R.id.text_name));
        assertEquals("臺北市中正區忠孝西路一段66號", AppStart.text(second, R.id.text_address));

        // The row view, its position and its id are passed as a tap would pass them. The editor
        // then gets the pick back through result.
        list.performItemClick(second, 1, 1);
        AppStart.settle();
        AppStart.result(nearby, editor);
        assertEquals("臺北市中正區忠孝西路一段66號", AppStart.text(editor.pointsContainer.getChildAt(0), R.id.text_address));
    }
}
