package com.obtetec.GetTaxi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.callcar.DestinationMainActivity;
import com.obtetec.airporttaxi.R;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Types the phone on the registration screen and sends it; the stand-in answers 198 and "sends" a code. */
    private Activity askForCode(String phone) {
        Activity register = AppStart.follow(AppStart.launch());
        ((EditText) register.findViewById(R.id.edit_phone_number)).setText(phone);
        register.findViewById(R.id.btn_phone_register).performClick();
        AppStart.settle();
        return register;
    }

    private Activity enterCode(Activity register, String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(1001)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return AppStart.follow(register);
    }

    @Test
    public void registersWithTheSmsCodeAndReachesHome() {
        Activity register = askForCode("0912000001");
        // The home screen opens the first-run guide once, over itself.
        Activity guide = enterCode(register, backend.members.lastCode("0912000001"));
        assertEquals(ActivityLoginGuide.class, guide.getClass());
        assertTrue(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .anyMatch(screen -> screen instanceof DestinationMainActivity));

        Activity again = AppStart.follow(AppStart.launch());
        assertEquals(DestinationMainActivity.class, again.getClass());
    }

    @Test
    public void aWrongCodeShowsItsMessage() {
        Activity register = askForCode("0912000002");
        String code = backend.members.lastCode("0912000002");
        Activity screen = enterCode(register, code.equals("0000") ? "0001" : "0000");
        assertEquals(ActivityPhoneRegister.class, screen.getClass());
        Dialog shown = ShadowDialog.getLatestDialog();
        String message = ((TextView) shown.findViewById(R.id.msg)).getText().toString();
        assertTrue(message, message.contains("0912000002"));
    }
}
