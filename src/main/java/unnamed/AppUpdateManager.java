/*
 * Declares how to fetch update info as an asynchronous Task and then start an update flow for an
 * Activity result.
 */
package unnamed;

import android.app.Activity;
import android.content.IntentSender;

public interface AppUpdateManager {

    com.google.android.gms.tasks.Task<UpdateInfo> getAppUpdateInfo();

    boolean startUpdateFlowForResult(UpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
