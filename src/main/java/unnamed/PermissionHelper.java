/*
 * Static pass-throughs to ActivityCompat. The check returns PERMISSION_GRANTED or
 * PERMISSION_DENIED, and a request delivers its result to the activity's
 * onRequestPermissionsResult with the given code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Another name for AndroidX ActivityCompat's runtime-permission calls.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True after an earlier denial without "don't ask again"; false before any request and after a
     * permanent denial.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
