/*
 * Starts ActivityLaunch with a given intent and checks which intent it starts next: a uri extra is
 * forwarded as an ACTION_VIEW intent carrying that URI as its data, and an absent or empty extra
 * starts nothing.
 */
package com.obtetec.GetTaxi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLaunchTest {
    private Intent launch(Intent intent) {
        // setup runs the activity through create, start and resume; getNextStartedActivity then
        // gives the first intent it started, or null when it started none.
        ActivityLaunch activity = Robolectric.buildActivity(ActivityLaunch.class, intent).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void forwardsTheUriAsAView() {
        Intent started = launch(new Intent().putExtra("uri", "https://app.example/open?page=booking"));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://app.example/open?page=booking"), started.getData());
    }

    @Test
    public void startsNothingWithoutAUri() {
        assertNull(launch(new Intent()));
        // An empty string is handled the same as a missing extra.
        assertNull(launch(new Intent().putExtra("uri", "")));
    }
}
