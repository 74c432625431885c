package unnamed;

import android.app.Activity;
import android.content.IntentSender;

public interface AppUpdateManager {

    Task2<AppUpdateInfo> getAppUpdateInfo();

    /**
     * Declared to throw when the update intent cannot be sent.
     */
    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
