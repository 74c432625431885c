package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.FCMMessagingService;
import com.obtetec.GetTaxi.booking.BookingTest;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** The service's push, as the phone hands it to the app's messaging service. */
    static void push(Map<String, String> data) {
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        AppStart.settle();
    }

    /** The view of the inbox's page shown under the tag. */
    static View page(Activity inbox, String tag) {
        Fragment page = ((TmpNotificationActivity) inbox).getSupportFragmentManager().findFragmentByTag(tag);
        return page.getView();
    }

    /**
     * A booking for which the fleet found no car: the service's push, kept by the phone; home's menu -> the
     * inbox lists it unread; a tap shows it, and its page button asks again what the push asked.
     */
    @Test
    public void keepsAPushAndOpensItsPage() throws Exception {
        BookingTest.book("0912003244");
        AppStart.press(0);
        Activity home = AppStart.follow(AppStart.launch());
        push(backend.bookings.noCar(1000));
        String asked = "No car was found for booking 1000. Set a reminder to call a car?";
        assertEquals(asked, AppStart.message());
        AppStart.press(2);

        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_notification).performClick();
        Activity inbox = AppStart.follow(menu);
        ListView list = page(inbox, "push").findViewById(R.id.list_push);
        assertEquals(1, list.getCount());
        assertEquals("No car for your booking", AppStart.text(list.getChildAt(0), R.id.text_title));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_unread).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.settle();
        View content = page(inbox, "pushContent");
        assertEquals("No car for your booking", AppStart.text(content, R.id.notification_content_title));
        assertEquals(asked, AppStart.text(content, R.id.notification_content_msg));
        content.findViewById(R.id.btn_page).performClick();
        AppStart.settle();
        assertEquals(asked, AppStart.message());
        AppStart.press(2);

        content.findViewById(R.id.btn_back).performClick();
        AppStart.settle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.img_unread).getVisibility());
    }
}
