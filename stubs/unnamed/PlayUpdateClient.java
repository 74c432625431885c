package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Play Core app-update's client of the Play Store's update service (the served one is not public):
 * asks for the update state of a package. The service is not reached from here, so the state is
 * "no update available" (1) with no update type allowed, as UpdateManagerFactory gives it.
 */
public final class PlayUpdateClient {
    public Task<UpdateInfo> requestUpdateInfo(String packageName) {
        return Tasks.forResult(new UpdateInfo(1));
    }
}
