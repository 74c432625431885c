/*
 * Callback holding an UpdateService, a zzm logger and a TaskCompletionSource. Each of its two
 * overrides first passes that completion source to zzu on the service's connection, then logs a
 * fixed event name, "onRequestInfo" or "onCompleteUpdate".
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.appupdate.internal.zzg;
import com.google.android.play.core.appupdate.internal.zzm;

public class UpdateRequestCallback extends zzg {

    public final zzm logger;
    public final UpdateService updateManager;
    public final TaskCompletionSource listener;

    public UpdateRequestCallback(UpdateService updateManager, zzm logger, TaskCompletionSource listener) {
        this.updateManager = updateManager;
        this.logger = logger;
        this.listener = listener;
    }

    @Override
    public void zzc(Bundle result) {
        updateManager.connection.zzu(listener);
        logger.zzd("onRequestInfo");
    }

    @Override
    public void zzb(Bundle result) {
        updateManager.connection.zzu(listener);
        logger.zzd("onCompleteUpdate");
    }
}
