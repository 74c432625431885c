/*
 * Queues callbacks under one lock and runs them first-in first-out against a given task, calling
 * each one outside the lock. enqueue creates the deque on first use. drain runs only when a queue
 * exists and no other drain is active, so callbacks added during a drain are picked up by the loop
 * that is already running.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

/**
 * Represents a thread-safe callback queue.
 */
public final class CallbackQueue {

    public final Object lock = new Object();

    @GuardedBy("mLock") public Queue pending;
    @GuardedBy("mLock") public boolean draining;

    public final void enqueue(Callback callback) {
        synchronized (lock) {
            if (pending == null) {
                pending = new ArrayDeque();
            }
            pending.add(callback);
        }
    }

    public final void drain(com.google.android.gms.tasks.Task task) {
        // Lock and check queue state.
        synchronized (lock) {
            // Returns at once if nothing was ever enqueued or another thread is already draining,
            // so only one thread at a time runs callbacks through drain.
            if (pending == null || draining) {
                return;
            }
            draining = true;
        }

        Callback callback;
        while (true) {
            synchronized (lock) {
                // Grab next callback.
                callback = (Callback) pending.poll();

                // Clearing draining in the same locked block as the empty poll means a callback
                // enqueued right after this point waits for the next drain call and is not lost.
                if (callback == null) {
                    draining = false;
                    return;
                }
            }

            // Release lock and invoke callback.
            callback.onComplete(task);
        }
    }
}
