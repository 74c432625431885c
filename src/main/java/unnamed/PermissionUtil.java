package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obtetec.airporttaxi.R;

/**
 * Runtime permission checks and requests. Each request method asks for one permission with the
 * caller's request code; the result comes back to the activity's onRequestPermissionsResult.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permission follows from the request code the screens use: 915 is the SMS receive of the
     * phone login, every other code (11) is the camera.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        request(activity, requestCode == 915 ? Manifest.permission.RECEIVE_SMS : Manifest.permission.CAMERA, requestCode);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.CAMERA, requestCode);
    }

    public static void requestContactsPermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.READ_CONTACTS, requestCode);
    }

    public static void requestMediaImagesPermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.READ_MEDIA_IMAGES, requestCode);
    }

    public static void requestPhoneNumbersPermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.READ_PHONE_NUMBERS, requestCode);
    }

    public static void requestCallPhonePermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.CALL_PHONE, requestCode);
    }

    public static void requestReadCalendarPermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.READ_CALENDAR, requestCode);
    }

    public static void requestWriteCalendarPermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.WRITE_CALENDAR, requestCode);
    }

    public static void requestWriteStoragePermission(Activity activity, int requestCode) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
    }

    /**
     * Exact alarms are granted in the system settings, not by a dialog; from Android 12 the
     * settings page is opened for this app with the request code.
     */
    public static void requestExactAlarmPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * For a permission denied for good: offers to open this app's settings page, where it can
     * still be granted.
     */
    public static void showSettingsDialog(final Activity activity, String permission, final int requestCode) {
        DialogUtils.showGravityDialog(activity, null, activity.getString(R.string.permission_denied_setting_msg), -1,
                activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, requestCode);
                    }
                });
    }

    public static void request(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
