/*
 * Covers phone registration against the Backend's members service. A correct SMS code leads to the
 * home screen and its first-run guide, while a wrong code or a refused login keeps the register
 * screen with a message. Each test uses its own phone number and reads or sets that member's state
 * on backend.members.
 */
package com.obtetec.GetTaxi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

    @Test
    public void registersWithTheSmsCodeAndReachesHome() {
        // A fresh launch lands on the register screen; AppStart.register takes it through with
        // this number, and follow gives the screen then in front.
        Activity register = AppStart.follow(AppStart.launch());
        // The home screen opens the first-run guide once, over itself.
        Activity guide = AppStart.follow(AppStart.register(register, "0912000001"));
        assertEquals(ActivityLoginGuide.class, guide.getClass());
        // The home screen sits stopped behind the guide, which shows home opened first and the
        // guide went over it.
        assertTrue(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.STOPPED).stream()
                .anyMatch(screen -> screen instanceof DestinationMainActivity));

        // A second launch goes straight to home, so the registration is kept and the guide is not
        // shown again.
        Activity again = AppStart.follow(AppStart.launch());
        assertEquals(DestinationMainActivity.class, again.getClass());
    }

    @Test
    public void aWrongCodeShowsItsMessage() {
        Activity register = AppStart.follow(AppStart.launch());
        AppStart.askForCode(register, "0912000002");
        String code = backend.members.lastCode("0912000002");
        // The typed code is chosen to differ from the last one sent: if that was 0000, 0001 is
        // typed, otherwise 0000.
        Activity screen = AppStart.follow(AppStart.enterCode(register, code.equals("0000") ? "0001" : "0000"));
        assertEquals(ActivityPhoneRegister.class, screen.getClass());
        // The shown message is passed as the assertion text, so a failure reports what the screen
        // displayed.
        assertTrue(AppStart.message(), AppStart.message().contains("0912000002"));
    }

    @Test
    public void aRefusedLoginShowsTheRefusal() {
        // refuse marks the number before the code is asked for, and the refusal message names it.
        backend.members.refuse("0912000003");
        Activity register = AppStart.follow(AppStart.launch());
        AppStart.askForCode(register, "0912000003");
        assertEquals(ActivityPhoneRegister.class, AppStart.follow(register).getClass());
        assertTrue(AppStart.message(), AppStart.message().contains("login refused for 0912000003"));
    }
}
