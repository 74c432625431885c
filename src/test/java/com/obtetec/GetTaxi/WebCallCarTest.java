/*
 * Drives the app from a web quick-call link to a dispatched call. Each test starts the backend and
 * sets the device location to the link's origin, then opens the link and checks the web call
 * screen's fields. It then follows the prepay button to its confirm screen and back, places the
 * plain call and reads what the fleet side received for the current work. openLink and call are
 * static helpers that need no test instance.
 */
package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebCallCarTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        // Kept in a field so assertions can read the fleet's sent dispatches.
        backend = Backend.start();
        // The same coordinates as the link's on_lat and on_lng, so the device location and the
        // link's origin agree.
        AppStart.locate(25.0478, 121.517);
    }

    /** The web's quick-call link, from Taipei Main Station to Taipei 101, opened as a browser hands it to the app. */
    static Activity openLink() throws Exception {
        // The injson payload names the webcallcar page and carries an on and an off object, each
        // with an address and coordinates; appendQueryParameter URL-encodes its toString form.
        JSONObject call = new JSONObject().put("type", "call")
                .put("parajson", new JSONObject().put("page", "webcallcar"))
                .put("onjson", new JSONObject().put("on_addr", "Taipei Main Station").put("on_lat", 25.0478).put("on_lng", 121.517))
                .put("offjson", new JSONObject().put("off_addr", "Taipei 101").put("off_lat", 25.033968).put("off_lng", 121.564468));
        return AppStart.follow(AppStart.launch(Uri.parse("https://app.example/open").buildUpon()
                .appendQueryParameter("cmd", "call").appendQueryParameter("injson", call.toString()).build()));
    }

    /** The web call screen's normal call, confirmed. */
    static Activity call(Activity web) {
        // Each click's screen is handed to follow, and the screen follow returns is the next one
        // clicked.
        web.findViewById(R.id.btn_call_taxi).performClick();
        Activity confirm = AppStart.follow(web);
        confirm.findViewById(R.id.btn_call_car).performClick();
        return AppStart.follow(confirm);
    }

    @Test
    public void callsFromTheLinksOriginToItsDestination() throws Exception {
        AppStart.home("0912000311");
        Activity web = openLink();
        assertEquals(WebCallCarActivity.class, web.getClass());
        assertEquals("Taipei Main Station", AppStart.text(web, R.id.edit_origin));
        assertEquals("Taipei 101", AppStart.text(web, R.id.edit_destination));

        // The prepay button leads to a card-paid condition, unlike the plain call made later.
        web.findViewById(R.id.btn_call_prepay_taxi).performClick();
        Activity confirm = AppStart.follow(web);
        assertEquals(CallCarActivity.class, confirm.getClass());
        assertEquals("Taxi Taxi, paid by card", AppStart.text(confirm, R.id.text_condition));
        assertEquals("Card", AppStart.text(confirm, R.id.text_pay_method));
        confirm.findViewById(R.id.btn_back).performClick();
        AppStart.back(confirm, web);

        call(web);
        // The dispatch is looked up by the id of the app's current work, so call must have created
        // that work; condition taxi_regular and pay_method "0" are what the plain call sends.
        JSONObject sent = backend.fleet.sent(TaxiApp.getInstance().getCurrentWork().getWorkId()).getJSONObject("dispatch");
        assertEquals("taxi_regular", sent.getString("condition_code"));
        assertEquals("0", sent.getString("pay_method"));
        assertEquals("Taipei Main Station", sent.getString("addr"));
        assertEquals("Taipei 101", sent.getString("destination"));
    }
}
