package unnamed;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes a scanner screen after five minutes without a scan, so the camera is not left running.
 * Started when created; onActivity restarts the count and shutdown stops it.
 */
public final class InactivityTimer {
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final Activity activity;
    public ScheduledFuture<?> finishFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancel();
        finishFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public void shutdown() {
        cancel();
        executor.shutdown();
    }

    private void cancel() {
        if (finishFuture != null) {
            finishFuture.cancel(true);
            finishFuture = null;
        }
    }
}
