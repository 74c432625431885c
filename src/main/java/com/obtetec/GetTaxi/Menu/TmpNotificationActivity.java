/*
 * Shows the push notification screen by placing a PushNotificationFragment, tagged push, into the
 * activity on creation.
 */
package com.obtetec.GetTaxi.Menu;

import android.os.Bundle;

import unnamed.PushNotificationFragment;
import unnamed.ActionTracker;

public class TmpNotificationActivity extends ActionTracker
{
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        replaceFragment(new PushNotificationFragment(), "push", false);
    }
}
