/*
 * Lets Play Core's update flow start its intent sender from an activity, so the flow's result
 * returns to that activity's onActivityResult with the given request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.play.core.common.IntentSenderForResultStarter;

/** Play Core app-update's starter of the update flow's intent sender from an activity, for InAppUpdateManager. */
public final class ActivityIntentLauncher implements IntentSenderForResultStarter {
    public final Activity activity;

    /**
     * The manager argument is not kept; only the activity is.
     */
    public ActivityIntentLauncher(InAppUpdateManager manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Passes every argument through unchanged. A SendIntentException from the activity reaches
        // the caller.
        activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}
