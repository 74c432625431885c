package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private Backend backend;

    @Before
    public void startAtTaoyuanAirport() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0797, 121.2342);
    }

    /** The ad shown on a page of an ad carousel, tapped. */
    static void tapAd(Activity screen, int position) {
        RecyclerView pages = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.viewpager_ad)).getChildAt(0);
        pages.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.settle();
    }

    /**
     * A phone at the airport, where the ad service runs its airport campaign: once registered, home shows the
     * popup ad, whose tap (an app page) opens the airport pick-up booking; the app started again shows the
     * campaign's ad on home, whose tap (a web address) opens it in the browser.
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
    }
}
