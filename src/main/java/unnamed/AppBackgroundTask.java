/*
 * Marks the app as backgrounded: run takes the holder and two timestamps from the given state,
 * sets the persisted backgrounded flag, optionally records engagement, then logs an "_ab" event
 * with origin "auto" and an empty Bundle.
 */
package unnamed;

import android.os.Bundle;

public final class AppBackgroundTask implements Runnable {
    public final AppBackgroundState task;

    public AppBackgroundTask(AppBackgroundState task) {
        this.task = task;

    }

    @Override
    public final void run() {
        AppBackgroundState state = this.task;
        ServiceHolder holder = state.tracker;
        long eventTimeMs = state.eventTimeMs;
        long elapsedTimeMs = state.elapsedTimeMs;
        // Checked before any state is touched, so run must be posted to the worker thread.
        holder.service.checkOnWorkerThread();
        holder.service.runtime.getLogger().verbose().log("Application going to the background");
        holder.service.runtime.getPersistedConfig().backgroundedFlag.set(true);
        Bundle params = new Bundle();
        // When tracking is disabled only the engagement update is skipped; the flag and the event
        // still happen.
        if (!holder.service.runtime.getConfig().isEngagementTrackingDisabled()) {
            holder.service.engagementTracker.updateLastActiveTime(elapsedTimeMs);
            holder.service.engagementTracker.recordEngagement(false, false, elapsedTimeMs);
        }

        holder.service.runtime.getEventLogger().logEvent("auto", "_ab", eventTimeMs, params);
    }
}
