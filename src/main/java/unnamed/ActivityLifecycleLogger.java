/*
 * Receives activity lifecycle and component memory callbacks once registered, and keeps the most
 * recently created Activity in a static field that every instance can see. Creation is the only
 * event that changes state. The other lifecycle callbacks only read the activity's class name, and
 * the trim, configuration and low-memory callbacks are empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public final String tag = this.getClass().getSimpleName();

    /**
     * Stored from the constructor, but no callback in this class reads it, so it may be null.
     */
    public ActivityCallbackTarget listener = null;
    /**
     * Static, so every instance writes the same slot, and the last onActivityCreated across all
     * instances wins.
     */
    public static Activity currentActivity = null;

    public ActivityLifecycleLogger(ActivityCallbackTarget listener) {
        this.listener = listener;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        new StringBuilder().append("##### onActivityCreated ##### ").append(activity.getClass().getSimpleName());
        // onActivityDestroyed does not clear this, so after a destroy the field keeps the old
        // activity until another one is created.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        new StringBuilder().append("##### onActivityStarted ##### ").append(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        new StringBuilder().append("##### onActivityResumed ##### ").append(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        new StringBuilder().append("##### onActivityPaused ##### ").append(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        new StringBuilder().append("##### onActivityStopped ##### ").append(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        new StringBuilder().append("##### onActivitySaveInstanceState ##### ").append(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        new StringBuilder().append("##### onActivityDestroyed ##### ").append(activity.getClass().getSimpleName());
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
