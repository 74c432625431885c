/*
 * Exercises the route editor that the map screen's address line opens: changing the origin through
 * autocomplete, adding a mid-point through the address search, and attaching notes for the driver.
 * The test reads PlaceActivity's fields (points, pointsContainer, the buttons) directly and drives
 * the child screens with AppStart.follow and AppStart.result. The edited route and notes are
 * checked in three places: in a reopened editor after backing out of the call confirmation, in the
 * JSON the fleet backend received, and in the trip history stored once the driver accepts.
 */
package com.obtetec.GetTaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.HistoryDao;

@RunWith(RobolectricTestRunner.class)
public class PlaceActivityTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    static String row(PlaceActivity editor, int index) {
        // Index 0 is the origin and the last index the destination; added mid-points sit between
        // them.
        return AppStart.text(editor.pointsContainer.getChildAt(index), R.id.text_address);
    }

    /** The map screen's address line: the route editor with the map screen's origin and destination. */
    static PlaceActivity editor(Activity map) {
        map.findViewById(R.id.layout_hint).performClick();
        // Each call opens a new editor from the map screen, which lets the test see whether the
        // route survived the confirmation.
        return (PlaceActivity) AppStart.follow(map);
    }

    @Test
    public void sendsTheEditedRouteAndTheNotesWithTheCall() throws Exception {
        Activity map = AppStart.mapTo(AppStart.home("0912000701"), "Taipei 101");
        PlaceActivity editor = editor(map);
        // Before any edit, the origin row shows the address of the located start.
        assertEquals("臺北市中正區北平西路3號", row(editor, 0));
        editor.originEditText.setText("Taiwan University");
        AppStart.settle();
        // settle() lets the autocomplete list fill before its first row is tapped.
        AppStart.tapRow(editor.autocompleteList, 0);
        assertEquals("臺北市大安區羅斯福路四段1號", row(editor, 0));
        // The origin picked again, then a pick already looked up before that lookup is back: the later pick stays.
        Address again = Address.fromJson(editor.points.get(0).toJson());
        // Both copies are built from the same JSON, and the later one has an extra Danger key, so
        // they are distinct objects; assertSame then shows which of the two overlapping lookups
        // ended in the points list.
        Address later = Address.fromJson(editor.points.get(0).toJson().put("Danger", new JSONObject()));
        editor.setPointAddress(again, 0);
        editor.setPointAddress(later, 0);
        AppStart.settle();
        assertSame(later, editor.points.get(0));

        // A mid-point before the destination, picked in the address search that its row opens.
        editor.destAddButton.performClick();
        // Forward puts the new point before the destination, so it becomes row 1 and the
        // destination moves to row 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_point_forward).performClick();
        // The row's search is opened by a raw ACTION_UP touch on its address text, not by
        // performClick.
        editor.pointsContainer.getChildAt(1).findViewById(R.id.text_address)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity search = AppStart.follow(editor);
        ((EditText) search.findViewById(R.id.text_address)).setText("Taipei City Hall");
        AppStart.settle();
        AppStart.tapRow(search.findViewById(R.id.list_autocomplete), 0);
        // The search returns to the same editor, whose row 1 then holds the picked address.
        AppStart.result(search, editor);
        assertEquals("臺北市信義區市府路1號", row(editor, 1));
        assertEquals("臺北市信義區信義路五段7號", row(editor, 2));

        // A canned message and a comment of the rider's own.
        editor.driverMessageButton.performClick();
        MsgsActivity messages = (MsgsActivity) AppStart.follow(editor);
        // The canned message is found by its label, not its position, so the order of the check
        // boxes does not matter.
        for (CheckBox box : messages.msgCheckBoxes) {
            if (box.getText().toString().equals("I am waiting at the door")) {
                box.performClick();
            }
        }
        messages.findViewById(R.id.text_ps).performClick();
        Activity comment = AppStart.follow(messages);
        ((EditText) comment.findViewById(R.id.edit_comment)).setText("Gate 3");
        comment.findViewById(R.id.btn_complete).performClick();
        AppStart.result(comment, messages);
        assertEquals("Gate 3", AppStart.text(messages, R.id.text_ps));
        messages.findViewById(R.id.layoutOK).performClick();
        AppStart.result(messages, editor);
        // The canned message and the comment are joined with a full-width comma.
        assertEquals("I am waiting at the door，Gate 3", editor.driverMessageButton.getText().toString());

        // Back from the call's confirmation to the editor: the route and the notes are still there.
        editor.completeButton.performClick();
        // Completing closes the editor and brings up the call confirmation. Backing out of it and
        // reopening the editor shows whether the edits were kept.
        Activity confirm = AppStart.result(editor, map);
        confirm.findViewById(R.id.btn_back).performClick();
        editor = editor(AppStart.result(confirm, map));
        assertEquals("臺北市信義區市府路1號", row(editor, 1));
        assertEquals("I am waiting at the door，Gate 3", editor.driverMessageButton.getText().toString());
        editor.completeButton.performClick();
        confirm = AppStart.result(editor, map);
        confirm.findViewById(R.id.btn_call_car).performClick();
        AppStart.follow(confirm);
        JSONObject sent = backend.fleet.sent(TaxiApp.getInstance().getCurrentWork().getWorkId());
        // driver_text carries the joined notes, and points lists the route in editor order:
        // origin, mid-point, destination.
        assertEquals("I am waiting at the door，Gate 3", sent.getJSONObject("dispatch").getString("driver_text"));
        JSONArray points = sent.getJSONArray("points");
        assertEquals(3, points.length());
        assertEquals("臺北市大安區羅斯福路四段1號", points.getJSONObject(0).getString("display"));
        assertEquals("臺北市信義區市府路1號", points.getJSONObject(1).getString("display"));
        assertEquals("臺北市信義區信義路五段7號", points.getJSONObject(2).getString("display"));

        // The fleet's driver takes the call: the trip in the history keeps the comment as the one for the
        // driver, and the rider's own memo of the trip is still empty.
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        backend.fleet.accept(workId);
        AppStart.wait(5);
        // The trip history is read directly through HistoryDao, which is opened and closed around
        // this single lookup.
        HistoryDao trips = new HistoryDao(TaxiApp.getInstance());
        trips.open();
        History trip = trips.getByWorkId(workId);
        trips.close();
        // The stored trip keeps only the rider's comment as the driver memo, without the canned
        // message, and the rider's own memo stays empty.
        assertEquals("Gate 3", trip.getDispMemo());
        assertEquals("", trip.getMemo());
    }

    @Test
    public void doesNotCompleteWithAnOriginTypedButNotPicked() throws Exception {
        PlaceActivity editor = editor(AppStart.mapTo(AppStart.home("0912000702"), "Taipei 101"));
        // Text is typed but no suggestion is tapped, so the origin has no picked address.
        editor.originEditText.setText("Nowhere in the city");
        AppStart.settle();
        editor.completeButton.performClick();
        assertEquals(TaxiApp.getInstance().getString(R.string.address_no_result_msg), AppStart.message());
        // The editor shows the no-result message and stays open instead of finishing.
        assertFalse(editor.isFinishing());
    }
}
