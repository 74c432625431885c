package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obtetec.GetTaxi.TaxiApp;

/**
 * Base of the app's plain screens (menus, payment pages): holds the application object.
 */
public class BaseActivity extends AppCompatActivity {
    public TaxiApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (TaxiApp) getApplicationContext();
    }

    /**
     * As on ActionTracker's screens, ActionTracker.isActive is false from this screen's pause to its
     * stop: the screen that it uncovers resumes as one returned to, not as the app brought back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActionTracker.isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActionTracker.isActive = true;
    }

    /** Whether the phone can be called directly (CALL_PHONE granted). */
    public boolean hasCallPermission() {
        return PermissionUtil.hasPermission(this, Manifest.permission.CALL_PHONE);
    }

    /** Asks for CALL_PHONE with request code 910. */
    public void requestCallPermission() {
        PermissionUtil.requestCallPhonePermission(this, 910);
    }

    /** Android 13 and later: whether photos may be read (READ_MEDIA_IMAGES). */
    public boolean hasMediaPermissions() {
        return PermissionUtil.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Asks for READ_MEDIA_IMAGES with request code 919. */
    public void requestMediaPermissions() {
        PermissionUtil.requestMediaImagesPermission(this, 919);
    }

    /** Before Android 13: whether external storage may be read and written. */
    public boolean hasStoragePermissions() {
        return PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Asks for both storage permissions with request code 912. */
    public void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 912);
    }

    /** Whether the contacts may be read (READ_CONTACTS). */
    public boolean hasContactsPermission() {
        return PermissionUtil.hasPermission(this, Manifest.permission.READ_CONTACTS);
    }

    /** Asks for READ_CONTACTS with request code 913. */
    public void requestContactsPermission() {
        PermissionUtil.requestContactsPermission(this, 913);
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /** Restores the screen of a payment that was in progress; the payment screens override it. */
    public void resumePayState() {
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
