package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.FCMMessagingService;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.booking.BookingLinkTest;
import com.obtetec.GetTaxi.booking.BookingTest;
import com.obtetec.airporttaxi.R;

import backend.Backend;

import java.util.Map;

import org.json.JSONObject;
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

    /**
     * A member's phone opens a link to a web page (page "web"): the app's web view loads it; the page renames
     * its title bar, its phone link goes to the dialer, its app link that no app on the phone takes loads
     * its fallback page, and its close call closes the web view.
     */
    @Test
    public void opensAWebPageFromALinkAndFollowsItsLinks() throws Exception {
        AppStart.home("0912003245");
        Activity web = BookingLinkTest.open(new JSONObject().put("page", "web").put("url", "https://service.example/news"));
        assertEquals(MWebView.class, web.getClass());
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://service.example/news", shadowOf(view).getLastLoadedUrl());

        MWebView.JsBridge page = (MWebView.JsBridge) shadowOf(view).getJavascriptInterface("param");
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> page.setTitleBarTitle("Taxi news")); // the page calls on its own thread
        js.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        js.start();
        js.join();
        AppStart.settle();
        assertNull(thrown[0]);
        assertEquals("Taxi news", AppStart.text(web, R.id.text_title));

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0800000000"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0800000000", dial.getDataString());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "intent://ride/open#Intent;scheme=rideone;package=com.rideone.app;S.browser_fallback_url=https%3A%2F%2Fservice.example%2Fapp;end"));
        assertEquals("https://service.example/app", shadowOf(view).getLastLoadedUrl());

        page.closeWebView();
        assertTrue(web.isFinishing());
    }
}
