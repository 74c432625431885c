/*
 * Robolectric test of the map screen's quick-call sheet, run with a fresh backend and a set device
 * location. It opens the prepaid option and backs out of it, then sends the normal quick call and
 * checks what the fleet received.
 */
package com.obtetec.GetTaxi.callcar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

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
public class FastCallCarTest {
    /**
     * Fresh for each test; read here for the dispatch that the quick call sends.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The map screen's quick call: the prepaid call looked at and left, then the normal call sent. */
    @Test
    public void quickCallsTheUrgentFleet() throws Exception {
        Activity map = AppStart.mapTo(AppStart.home("0912000301"), "Taipei 101");
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_fast_call_car).getVisibility());
        // Settle lets the sheet fragment attach before it is found by tag; the same sheet view
        // serves both calls below.
        map.findViewById(R.id.layout_fast_call_car).performClick();
        AppStart.settle();
        View sheet = ((FragmentActivity) map).getSupportFragmentManager().findFragmentByTag("fastCallCarFragment").getView();

        sheet.findViewById(R.id.btn_call_prepay_taxi).performClick();
        Activity confirm = AppStart.follow(map);
        assertEquals(CallCarActivity.class, confirm.getClass());
        assertEquals("Urgent Urgent taxi, fixed fare", AppStart.text(confirm, R.id.text_condition));
        assertEquals("Card", AppStart.text(confirm, R.id.text_pay_method));
        // The back button closes the confirm screen, and AppStart.back returns the test to the
        // map.
        confirm.findViewById(R.id.btn_back).performClick();
        AppStart.back(confirm, map);

        sheet.findViewById(R.id.btn_call_taxi).performClick();
        confirm = AppStart.follow(map);
        assertEquals("Urgent Urgent taxi", AppStart.text(confirm, R.id.text_condition));
        assertEquals("Cash", AppStart.text(confirm, R.id.text_pay_method));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(confirm, R.id.text_destination));
        confirm.findViewById(R.id.btn_call_car).performClick();
        AppStart.follow(confirm);
        // The dispatch the fleet got for the current work: the cash choice is sent as pay_method
        // "0", along with the urgent condition code and the destination address.
        JSONObject sent = backend.fleet.sent(TaxiApp.getInstance().getCurrentWork().getWorkId()).getJSONObject("dispatch");
        assertEquals("coupon_B_urgent", sent.getString("condition_code"));
        assertEquals("0", sent.getString("pay_method"));
        assertEquals("臺北市信義區信義路五段7號", sent.getString("destination"));
    }
}
