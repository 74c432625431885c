package com.obtetec.GetTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.Backend;

import com.obtetec.GetTaxi.Menu.MenuMainPage;
import com.obtetec.GetTaxi.callcar.DestinationMainActivity;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.airporttaxi.R;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens within three touches of the start on a phone of 360 by 740 dp, drawn as a phone draws them: each
 * control and text that the code looks up is shown with a size and on the screen, and each step is a touch on
 * its control's middle that reaches that control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {
    @Test
    public void eachScreenNearTheStartIsUsableByTouch() throws Exception {
        Backend backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
        Activity register = AppStart.follow(AppStart.launch());
        check(register.getWindow().getDecorView());
        ((EditText) register.findViewById(R.id.edit_phone_number)).setText("0912000031");
        touch(register.findViewById(R.id.btn_phone_register));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(1001)).setText(backend.members.lastCode("0912000031"));
        check(dialog.getWindow().getDecorView());
        touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity guide = AppStart.follow(register);
        check(guide.getWindow().getDecorView());
        touch(guide.findViewById(R.id.btn_close));

        Activity home = AppStart.follow(AppStart.launch());
        assertEquals(DestinationMainActivity.class, home.getClass());
        check(home.getWindow().getDecorView());
        touch(home.findViewById(R.id.text_destination));
        Activity search = AppStart.follow(home);
        check(search.getWindow().getDecorView());
        ((EditText) search.findViewById(R.id.text_address)).setText("Taipei 101");
        AppStart.settle();
        touch(((ViewGroup) search.findViewById(R.id.list_autocomplete)).getChildAt(0));
        Activity map = AppStart.result(search, home);
        assertEquals(GmapMainActivity.class, map.getClass());
        check(map.getWindow().getDecorView());
        map.finish();
        AppStart.back(map, home);
        for (int button : new int[] {R.id.btn_pay, R.id.btn_open_coupon, R.id.btn_other}) {
            visit(home, button);
        }
        touch(home.findViewById(R.id.btn_personal));
        Activity menu = AppStart.follow(home);
        assertEquals(MenuMainPage.class, menu.getClass());
        check(menu.getWindow().getDecorView());
        for (int button : new int[] {R.id.btn_share, R.id.btn_coupon, R.id.btn_history, R.id.btn_setting, R.id.btn_help,
                R.id.btn_favorite, R.id.layout_function_btn}) {
            visit(menu, button);
        }
    }

    /** A touch on a control of a screen opens another screen, which is checked and closed again. */
    private static void visit(Activity screen, int button) {
        touch(screen.findViewById(button));
        Activity opened = AppStart.follow(screen);
        assertTrue(screen.getResources().getResourceEntryName(button) + " opens nothing", opened != screen);
        check(opened.getWindow().getDecorView());
        opened.finish();
        AppStart.back(opened, screen);
    }

    /** A finger's tap on the middle of the view, which must be the one that takes it. */
    private static void touch(View view) {
        check(view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        // A list takes the touches on its rows.
        View taker = view.getParent() instanceof RecyclerView ? (View) view.getParent() : view;
        assertSame(name(view) + " is covered by " + name(taker(root, x, y)), taker, taker(root, x, y));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x - rootAt[0], y - rootAt[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        AppStart.settle();
    }

    /** The topmost clickable view under the point, as a window hands a touch down to it. */
    private static View taker(View view, float x, float y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains((int) x, (int) y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = taker(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() || view instanceof RecyclerView ? view : null;
    }

    /**
     * Each shown control and text of the code (a view with an id that is clickable or holds a text) has a size,
     * and lies on the screen, or inside a list, pager or scroll view that brings it there.
     */
    private static void check(View view) {
        Rect screen = new Rect(0, 0, view.getResources().getDisplayMetrics().widthPixels,
                view.getResources().getDisplayMetrics().heightPixels);
        if (!view.isShown() || scrolls(view)) {
            return;
        }
        boolean used = view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f
                && (view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (used) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name(view) + " at " + place + " is off the screen", screen.contains(place));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether a list, pager or scroll view holds the view, which it scrolls to the screen. */
    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ViewPager
                    || parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
