// Stand-in for Play's AppUpdateManagerFactory (Play Core app-update). Without the Play Store no
// update can be offered in-app: the state is always "no update available" (1) with no update
// type allowed, and the update flow never starts.
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class UpdateManagerFactory {
    public static UpdateManager create(Context context) {
        return new UpdateManager() {
            @Override
            public Task<UpdateInfo> getAppUpdateInfo() {
                return Tasks.forResult(new UpdateInfo(1));
            }

            @Override
            public boolean startUpdateFlow(UpdateInfo info, int updateType, Activity activity, int requestCode) {
                return false;
            }
        };
    }
}
