/*
 * Robolectric tests of two trip-screen features: applying an offset, where an enrolled payer takes
 * the fare, and sharing the ride. Each test starts a fresh backend, reaches the trip through
 * OnCarTest.onCar, and reads the dispatch the fleet got for the current work to see which offset
 * was applied. confirmation() opens the offset list and a row's confirmation sheet; ticking the
 * box and pressing complete applies the offset, and closing the sheet applies nothing.
 */
package com.obtetec.GetTaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffsetShareTest {
    /**
     * Fresh for each test; an offset must be enrolled on it before the trip for the button to
     * show.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The trip's offset button, then the row of the list tapped: the confirmation of that offset. */
    static View confirmation(Activity trip, int row) {
        // Settle lets the list appear before a row is tapped; in these tests row 0 is the
        // no-offset row and row 1 is the enrolled payer.
        trip.findViewById(R.id.btn_offset).performClick();
        AppStart.settle();
        AppStart.tapRow(trip.findViewById(R.id.recycler_offset), row);
        // The sheet fragment is found by its tag in the trip activity.
        return ((FragmentActivity) trip).getSupportFragmentManager().findFragmentByTag("offsetConfirmFragment").getView();
    }

    static String offsetOf(Backend backend) {
        // optString gives an empty string when no offset was sent, which the tests read as none
        // applied.
        return backend.fleet.sent(TaxiApp.getInstance().getCurrentWork().getWorkId()).optString("offset");
    }

    @Test
    public void appliesAnOffsetToTheRide() throws Exception {
        // Enrolled before the trip so that the trip screen shows the offset button.
        backend.offsets.enrol("0912000801", "Acme Corp");
        Activity trip = OnCarTest.onCar(backend, "0912000801");
        assertEquals(View.VISIBLE, trip.findViewById(R.id.btn_offset).getVisibility());
        assertEquals(trip.getString(R.string.slide_call_offset_select), AppStart.text(trip, R.id.btn_offset));

        View confirm = confirmation(trip, 1);
        ClickableRecyclerView list = trip.findViewById(R.id.recycler_offset);
        assertEquals(trip.getString(R.string.slide_call_offset_none), AppStart.text(list.getChildAt(0), R.id.text_offset));
        assertEquals("Acme Corp", AppStart.text(list.getChildAt(1), R.id.text_offset));
        assertEquals("Acme Corp pays the fare of this ride: pay the driver nothing.", AppStart.text(confirm, R.id.text_msg));
        // The box must be ticked before complete is enabled.
        confirm.findViewById(R.id.checkbox).performClick();
        confirm.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();

        // The offset is sent to the fleet, the list closes and the button takes the payer's name.
        assertEquals("OFS1", offsetOf(backend));
        assertNull(trip.findViewById(R.id.recycler_offset));
        assertEquals("Acme Corp", AppStart.text(trip, R.id.btn_offset));
        // After fifteen seconds of polling the trip screen stays and keeps the payer's label.
        AppStart.wait(15);
        assertSame(trip, AppStart.follow(trip));
        assertEquals("Acme Corp", AppStart.text(trip, R.id.btn_offset));

        // Taken off: the applied row again, its box unticked.
        confirm = confirmation(trip, 1);
        confirm.findViewById(R.id.checkbox).performClick();
        confirm.findViewById(R.id.btn_complete).performClick();
        AppStart.settle();
        // Removing the offset clears it from the dispatch and restores the select label.
        assertEquals("", offsetOf(backend));
        assertEquals(trip.getString(R.string.slide_call_offset_select), AppStart.text(trip, R.id.btn_offset));
    }

    @Test
    public void sharesTheRideThroughTheShareSheet() throws Exception {
        Activity trip = OnCarTest.onCar(backend, "0912000802");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        trip.findViewById(R.id.btn_share).performClick();
        Activity share = AppStart.follow(trip);
        String text = AppStart.text(share, R.id.text_share);
        // The share text names the car, driver and route, plus a link built from the work id and
        // the share token the backend issued.
        assertEquals("I'm in taxi TXB-1001 (Lin Mei) from Taipei Main Station to Taipei 101. Follow the ride: "
                + "https://share.taxi.example/trip/" + workId + "?t=" + backend.fleet.sent(workId).getString("share_token"), text);

        share.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser wrapping a send intent with the same text.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The confirmation closed: its button waits for the box to be ticked, and the close applies nothing. */
    @Test
    public void aClosedConfirmationAppliesNoOffset() throws Exception {
        backend.offsets.enrol("0912000803", "Acme Corp");
        Activity trip = OnCarTest.onCar(backend, "0912000803");
        View confirm = confirmation(trip, 1);
        // The complete button stays disabled until the box is ticked.
        assertFalse(confirm.findViewById(R.id.btn_complete).isEnabled());
        confirm.findViewById(R.id.checkbox).performClick();
        assertTrue(confirm.findViewById(R.id.btn_complete).isEnabled());
        confirm.findViewById(R.id.btn_close).performClick();
        AppStart.settle();
        // Closing the sheet drops the list, keeps the select label and sends no offset.
        assertNull(trip.findViewById(R.id.recycler_offset));
        assertEquals(trip.getString(R.string.slide_call_offset_select), AppStart.text(trip, R.id.btn_offset));
        assertEquals("", offsetOf(backend));
    }

    @Test
    public void aMemberWithoutOffsetsHasNoOffsetButton() throws Exception {
        Activity trip = OnCarTest.onCar(backend, "0912000804");
        // Without an enrolled payer the button is gone, not just empty.
        assertEquals(View.GONE, trip.findViewById(R.id.btn_offset).getVisibility());
    }

    @Test
    public void aRideThatIsOverIsNotShared() throws Exception {
        Activity trip = OnCarTest.onCar(backend, "0912000805");
        // The work is ended on the backend before the share is opened.
        backend.fleet.finish(TaxiApp.getInstance().getCurrentWork().getWorkId(), 385, false);
        trip.findViewById(R.id.btn_share).performClick();
        Activity share = AppStart.follow(trip);
        // Sharing a finished ride is refused: the text is empty and the share button is disabled.
        assertEquals("Only a ride that you are on can be shared.", AppStart.message());
        assertEquals("", AppStart.text(share, R.id.text_share));
        assertFalse(share.findViewById(R.id.btn_share).isEnabled());
    }
}
