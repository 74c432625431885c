package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private Backend backend;

    @Before
    public void startAtTaoyuanAirport() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0797, 121.2342);
    }

    /** The ad shown on a page of an ad carousel. */
    static View ad(Activity screen, int position) {
        RecyclerView pages = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.viewpager_ad)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** ...tapped. */
    static void tapAd(Activity screen, int position) {
        ad(screen, position).performClick();
        AppStart.settle();
    }

    /**
     * A phone at the airport, where the ad service runs its airport campaign: once registered, home shows the
     * popup ad, whose tap (an app page) opens the airport pick-up booking; the app started again shows the
     * campaign's ad on home, whose tap (a web address) opens it in the browser; the map screen shows the popup
     * ad again, closed, and the same ad, which opens the same address.
     */
    @Test
    public void theAirportCampaignsAdsOpenTheirPageAndTheirWebAddress() throws Exception {
        Activity popup = AppStart.follow(AppStart.register(AppStart.follow(AppStart.launch()), "0912003241"));
        assertEquals(AdPopupActivity.class, popup.getClass());
        tapAd(popup, 0);
        BookingMainActivity booking = (BookingMainActivity) AppStart.follow(popup);
        assertEquals(1, booking.tabLayout.getSelectedTabPosition());

        Activity home = AppStart.follow(AppStart.launch());
        tapAd(home, 0);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads-api.example/campaign/airport-bus", browser.getDataString());

        popup = AppStart.mapTo(home, "Taipei 101");
        assertEquals(AdPopupActivity.class, popup.getClass());
        ad(popup, 0).findViewById(R.id.btn_close).performClick();
        Activity map = AppStart.result(popup);
        tapAd(map, 0);
        assertEquals("https://ads-api.example/campaign/airport-bus", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /**
     * A new version in the store: home's update alert offers the update or later; once put off, home goes on
     * without it.
     */
    @Test
    public void aNewVersionIsOfferedOnHomeAndCanBePutOff() throws Exception {
        backend.release("1.1", false);
        Activity home = AppStart.home("0912003242");
        assertEquals("Version 1.1 is out.", AppStart.message());
        AppStart.press(1);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.btn_personal).performClick();
        AppStart.back(AppStart.follow(home), home);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A forced update: the alert's only button opens the app's page in the store, and home shows the alert
     * again each time it comes back; the menu's update button opens the Play store's page of this build.
     */
    @Test
    public void aForcedUpdateLeavesNoWayOn() throws Exception {
        backend.release("1.1", true);
        Activity home = AppStart.home("0912003243");
        assertEquals("Version 1.1 is out.", AppStart.message());
        AppStart.press(0);
        assertEquals("market://details?id=com.obtetec.airporttaxi", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_update).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + menu.getPackageName(),
                shadowOf(menu).getNextStartedActivity().getDataString());
        AppStart.back(menu, home);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Version 1.1 is out.", AppStart.message());
    }
}
