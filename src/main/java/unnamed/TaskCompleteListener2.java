/*
 * Acts on a finished task only when it failed. It checks under its lock that a listener is
 * present, then hands a TaskListenerRunnable to the executor. The lock and listener are reachable
 * through static accessors, so the runnable and this class share one lock object.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskCompleteListener2 implements TaskCallback {
    public final Executor executor;
    public final Object lock = new Object();
    public final TaskListener listener;

    public TaskCompleteListener2(Executor executor, TaskListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    // Accessors used by TaskListenerRunnable.
    public static TaskListener getListener(TaskCompleteListener2 completeListener) {
        return completeListener.listener;
    }

    public static Object getLock(TaskCompleteListener2 completeListener) {
        return completeListener.lock;
    }

    @Override
    public final void onComplete(Task2 task) {
        if (!task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // Submission happens after the synchronized block ends, so the lock is not held while
            // the executor accepts or runs the runnable.
            this.executor.execute(new TaskListenerRunnable(this, task));
        }
    }
}
