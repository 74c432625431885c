package unnamed;

import com.google.android.play.core.appupdate.internal.zzx;

/** Play Core app-update's holder of the connection to the Play Store's update service (the served one is not public). */
public final class UpdateService {
    public final zzx connection;

    public UpdateService(zzx connection) {
        this.connection = connection;
    }
}
