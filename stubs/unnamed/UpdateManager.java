// Stand-in for Play's in-app update manager (Play Core app-update, a Play Store service that is
// not here): asks for the update state of the app and starts the update flow.
package unnamed;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface UpdateManager {
    Task<UpdateInfo> getAppUpdateInfo();

    boolean startUpdateFlow(UpdateInfo info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
