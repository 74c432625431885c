/*
 * A fresh install's first launch lands on the phone register screen.
 */
package com.obtetec.GetTaxi.login;

import static org.junit.Assert.assertEquals;

import com.obtetec.GetTaxi.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickTeamTest {
    @Test
    public void freshInstallReachesRegistration() {
        assertEquals(ActivityPhoneRegister.class, AppStart.follow(AppStart.launch()).getClass());
    }
}
