package com.obtetec.GetTaxi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.obtetec.GetTaxi.login.ActivityPhoneRegister;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.CameraManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as a phone does: the host creates the Application from the manifest and launches
 * its MAIN/LAUNCHER activity, then follows each screen that a screen starts, and prints the last one
 * with its views. With -Dphone=..., it registers that phone on the registration screen, with the code that
 * the backend stand-in sends. Run by README's start command; the tests use its steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend.start();
        Activity screen = follow(launch());
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty() && screen instanceof ActivityPhoneRegister) {
            screen = follow(register(screen, phone));
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(describe(screen.getWindow().getDecorView(), ""));
    }

    /**
     * Types the phone on the registration screen and sends it; the stand-in answers 198 and "sends" a code,
     * which is typed into the code dialog and sent.
     */
    public static Activity register(Activity registration, String phone) {
        askForCode(registration, phone);
        return enterCode(registration, Backend.get().members.lastCode(phone));
    }

    public static void askForCode(Activity registration, String phone) {
        ((EditText) registration.findViewById(R.id.edit_phone_number)).setText(phone);
        registration.findViewById(R.id.btn_phone_register).performClick();
        settle();
    }

    public static Activity enterCode(Activity registration, String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(1001)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return registration;
    }

    /** The phone's GPS fix, with the location permission granted, as a phone gives it. */
    public static void locate(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A new member registered with the phone, started again from the launcher: the home screen. */
    public static Activity home(String phone) {
        follow(register(follow(launch()), phone));
        return follow(launch());
    }

    /** Home -> the destination typed in the address search and picked -> the map screen. */
    public static Activity mapTo(Activity home, String destination) {
        home.findViewById(R.id.text_destination).performClick();
        Activity search = follow(home);
        ((EditText) search.findViewById(R.id.text_address)).setText(destination);
        settle();
        tapRow(search.findViewById(R.id.list_autocomplete), 0);
        return result(search, home);
    }

    /** A tap on a row of a list. */
    public static void tapRow(ClickableRecyclerView list, int position) {
        list.onItemClickListener.onItemClick(list.getChildAt(position), position, 0);
        settle();
    }

    /** A tap on a button of the dialog in front (DialogUtils' dialogs), counted from the first. */
    public static void press(int button) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons)).getChildAt(button).performClick();
        settle();
    }

    /** The text of a view of a screen or a row. */
    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the dialog in front. */
    public static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    /**
     * Lets the given seconds go by on the phone's clock, one at a time, and the work that each second brings
     * finish before the next, as the app's requests take far less than a second on a phone.
     */
    public static void wait(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /**
     * The phone's camera shown a QR code of the text: the scan screen in front gets its preview surface,
     * and the camera hands the app's decoder one preview frame (NV21, the code in its grey plane) with
     * the code that zxing's encoder draws.
     */
    public static void showToCamera(String text) throws WriterException {
        Activity screen = null;
        for (Activity shown : running.keySet()) {
            if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(shown) == Stage.RESUMED) {
                screen = shown;
            }
        }
        SurfaceView surface = find(screen.getWindow().getDecorView(), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        settle();
        Camera camera = CameraManager.getInstance().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[y * size.width + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that the launcher icon opens, created and resumed; the screens shown before go to the background. */
    public static Activity launch() {
        return launch(null);
    }

    /** The same activity opened by a link (as a browser or a notification hands it on), or by the icon when null. */
    public static Activity launch(Uri link) {
        if (runningIn != RuntimeEnvironment.getApplication()) {
            running.clear();
            runningIn = RuntimeEnvironment.getApplication();
        }
        for (Activity shown : new ArrayList<>(running.keySet())) {
            leave(shown);
            stopped(shown);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = (link == null ? new Intent(main) : new Intent(Intent.ACTION_VIEW, link))
                .setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(intent);
    }

    /** Lets the screen's background work finish, then goes on to each app screen that it starts. */
    public static Activity follow(Activity screen) {
        for (int i = 0; i < 20; i++) {
            settle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                return screen;
            }
            System.out.println("-> " + next.getComponent().getClassName());
            leave(screen);
            Activity opened = start(next);
            if (opened.isFinishing() && shadowOf(opened).peekNextStartedActivity() == null) {
                // Finished in onCreate, opening nothing: the screen under it comes back to the front.
                stopped(opened);
                running.get(screen).resume();
                continue;
            }
            openers.put(opened, screen);
            stopped(screen);
            screen = opened;
        }
        return screen;
    }

    /**
     * Hands the result of a screen that has finished back to the screen that opened it for one, which
     * comes to the front again.
     */
    public static Activity result(Activity from, Activity to) {
        leave(from);
        ActivityController<? extends Activity> opener = running.get(to);
        opener.restart();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        opener.resume();
        stopped(from);
        return follow(to);
    }

    /** The same, back to the screen that it was followed from. */
    public static Activity result(Activity from) {
        return result(from, openers.get(from));
    }

    /** The screen in front closed without a result (its back button), and the one that it covered in front again. */
    public static Activity back(Activity from, Activity to) {
        leave(from);
        running.get(to).restart().resume();
        stopped(from);
        return follow(to);
    }

    /** The screens that are started and not destroyed, as a phone keeps them. */
    private static final Map<Activity, ActivityController<? extends Activity>> running = new WeakHashMap<>();
    private static Object runningIn;
    private static final Map<Activity, Activity> openers = new WeakHashMap<>();

    static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            running.put(controller.get(), controller);
            // One that finishes in onCreate opening nothing is not shown, as on a phone: it goes on to its destruction.
            if (!controller.get().isFinishing() || shadowOf(controller.get()).peekNextStartedActivity() != null) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen that another covers is paused, as on a phone. */
    static void leave(Activity screen) {
        ActivityController<? extends Activity> controller = running.get(screen);
        if (controller != null && ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen) == Stage.RESUMED) {
            controller.pause();
        }
    }

    /** ...and stopped once the other is shown; one that has finished is destroyed. */
    static void stopped(Activity screen) {
        ActivityController<? extends Activity> controller = running.get(screen);
        if (controller != null && ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen) == Stage.PAUSED) {
            controller.stop();
        }
        if (controller != null && screen.isFinishing()) {
            controller.destroy();
            running.remove(screen);
        }
    }

    /**
     * Runs the main looper until the app's work is done: nothing is due on the looper and no other thread
     * runs the app's code or a pool's task, but for one that waits with no time limit (on another), for a few
     * rounds in a row. Gives up after a minute, naming the threads still busy.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 60_000;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            List<String> busy = busy();
            quiet = busy.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) {
                System.err.println("settle: still busy " + busy);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> busy() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean app = false, pooled = false, idle = false;
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                app |= type.startsWith("com.obtetec.") || type.startsWith("unnamed.") || type.startsWith("tech.velreto.")
                        || type.startsWith("android.os.AsyncTask");
                pooled |= type.equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("runWorker");
                idle |= type.equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("getTask");
            }
            if (thread.getKey() != Thread.currentThread()
                    && (app || pooled && !idle) && thread.getKey().getState() != Thread.State.WAITING) {
                busy.add(thread.getKey().getName() + " " + thread.getKey().getState() + " at " + thread.getValue()[0]);
            }
        }
        return busy;
    }

    public static String describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if ((view.getId() >>> 24) != 0) {
            try {
                String name = view.getResources().getResourceEntryName(view.getId());
                sb.append(name.isEmpty() ? "" : " #" + name);
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(describe(group.getChildAt(i), indent + "  "));
            }
        }
        return sb.toString();
    }
}
