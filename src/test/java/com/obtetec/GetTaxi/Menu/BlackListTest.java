/*
 * Robolectric tests of the blocked-drivers screen. A helper reaches it through a call that a
 * driver took and the rider cancelled, so that trip is in the history. The tests then tap rows in
 * its two tab pages, the trips and the blacklist, and check both the screen's lists and the stub
 * backend's record of blocked drivers. One test adds a driver and removes the driver again. The
 * other has the backend refuse the member's update and checks the failure message and the
 * still-empty blacklist.
 */
package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcar.CallCarTest;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    /**
     * A fresh stub backend for each test, kept so that tests can read its rides and steer its
     * members.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /**
     * A call to Taipei 101 that the fleet's driver took and the rider then cancelled, so the trip is in
     * the history; then home's menu and its "Blocked drivers" button: the blacklist screen.
     */
    static Activity blackList(Backend backend, String phone) throws Exception {
        Activity coming = CallCarTest.carComing(backend, phone);
        coming.findViewById(R.id.btn_cancel_call).performClick();
        // The cancel asks twice; each dialog is answered with its first button before home is
        // followed.
        AppStart.press(0);
        AppStart.press(0);
        Activity home = AppStart.follow(coming);
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        // The button sits as the first child of the first row in the function grid; the assert
        // below catches a change in that layout order.
        View button = ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.layout_function)).getChildAt(0)).getChildAt(0);
        assertEquals("Blocked drivers", AppStart.text(button, R.id.text_function_btn));
        button.findViewById(R.id.layout_function_btn).performClick();
        return AppStart.follow(menu);
    }

    /** The list of a tab's page: 0 the trips, 1 the blacklist. */
    static ListView list(Activity screen, int tab) {
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, and the tab index
        // is the page's adapter position.
        RecyclerView pages = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.viewPager)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.list_history);
    }

    static void tapRow(ListView list, int position) {
        // performItemClick takes the row's view, so the position must be a row that is laid out;
        // the settle lets the dialog that the tap opens appear.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppStart.settle();
    }

    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    @Test
    public void blocksTheDriverOfATripAndTakesTheDriverOffAgain() throws Exception {
        Activity screen = blackList(backend, "0912001101");
        assertEquals(MenuBlackListActivity.class, screen.getClass());
        assertEquals(1, list(screen, 0).getCount());
        assertEquals("臺北市中正區北平西路3號", AppStart.text(list(screen, 0).getChildAt(0), R.id.text_address));
        assertEquals(0, list(screen, 1).getCount());

        // Tapping the trip asks to block its driver, with the vehicle's plate in place of @driver;
        // button 0 confirms, and the backend then records driver D1.
        tapRow(list(screen, 0), 0);
        assertEquals(getString(R.string.menu_blacklist_add_msg).replace("@driver", "TXB-1001"), AppStart.message());
        AppStart.press(0);
        assertEquals(List.of("D1"), backend.rides.blocked("0912001101"));
        assertEquals(1, list(screen, 1).getCount());

        // The blacklist tab, and its trip tapped: the driver comes off the list.
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1).performClick();
        // The tab click moves the pager to page 1 only once the main looper has run, hence the
        // settle before the page is checked.
        AppStart.settle();
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.viewPager)).getCurrentItem());
        tapRow(list(screen, 1), 0);
        assertEquals(getString(R.string.menu_blacklist_remove_msg).replace("@driver", "TXB-1001"), AppStart.message());
        AppStart.press(0);
        // Removal empties the blacklist but leaves the trip in the history tab, as the next two
        // checks show.
        assertEquals(List.of(), backend.rides.blocked("0912001101"));
        assertEquals(0, list(screen, 1).getCount());
        assertEquals(1, list(screen, 0).getCount());
        // follow returning the same activity shows that no other screen was opened by the add or
        // the remove.
        assertSame(screen, AppStart.follow(screen));
    }

    @Test
    public void aRefusedUpdateLeavesTheBlacklistEmpty() throws Exception {
        Activity screen = blackList(backend, "0912001102");
        ListView blacklist = list(screen, 1);
        // The empty-list text is a sibling of the list, found through the list's parent.
        View empty = ((View) blacklist.getParent()).findViewById(R.id.text_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // With the member's updates refused, the confirmed block shows the failure message,
        // nothing reaches the backend, and the empty text stays shown.
        backend.members.refuse("0912001102");
        tapRow(list(screen, 0), 0);
        AppStart.press(0);
        assertEquals(getString(R.string.menu_blacklist_failed), AppStart.message());
        assertEquals(List.of(), backend.rides.blocked("0912001102"));
        assertEquals(0, blacklist.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertSame(screen, AppStart.follow(screen));
    }
}
