/*
 * Connects app-update requests to a Play update client. getAppUpdateInfo requests update info for
 * this app's package name. startUpdateFlowForResult wraps the activity in an intent launcher and
 * hands off to launchUpdateFlow. That method launches only when info, launcher and settings are
 * non-null, the update type is allowed for the settings, and info.g() returns false. It then calls
 * info.f(), starts the info's intent sender with the request code, and returns true; otherwise it
 * returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

public final class InAppUpdateManager implements AppUpdateManager {
    public final PlayUpdateClient updateManager;
    public final com.google.android.play.core.appupdate.zzc appUpdateHelper;
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public InAppUpdateManager(PlayUpdateClient updateManager, com.google.android.play.core.appupdate.zzc appUpdateHelper, Context context) {
        this.updateManager = updateManager;
        this.appUpdateHelper = appUpdateHelper;
        this.context = context;
    }

    @Override
    public final com.google.android.gms.tasks.Task<UpdateInfo> getAppUpdateInfo() {
        return updateManager.requestUpdateInfo(context.getPackageName());
    }

    @Override
    public final boolean startUpdateFlowForResult(UpdateInfo info, int i, Activity activity, int i2) throws IntentSender.SendIntentException {
        // Settings are built from the update type before the activity check; a null activity
        // returns false without launching anything.
        Settings of = Settings.of(i);
        if (activity == null) {
            return false;
        }
        return launchUpdateFlow(info, new ActivityIntentLauncher(this, activity), of, i2);
    }

    public final boolean launchUpdateFlow(UpdateInfo updateInfo, com.google.android.play.core.common.IntentSenderForResultStarter intentLauncher, Settings settings, int i) throws IntentSender.SendIntentException {
        if (updateInfo != null && intentLauncher != null && settings != null && updateInfo.isUpdateTypeAllowed(settings) && !updateInfo.g()) {
            updateInfo.f();
            intentLauncher.startIntentSenderForResult(updateInfo.d(settings).getIntentSender(), i, null, 0, 0, 0, null);
            return true;
        }
        return false;
    }
}
