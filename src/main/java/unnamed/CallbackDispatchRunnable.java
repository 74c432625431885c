package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

/**
 * Play services tasks' runnable that an ExecutorCallbacks posts for a completed task: the continuation's result
 * completes the callbacks' task, its error fails it, a cancelled task cancels it.
 */
public final class CallbackDispatchRunnable implements Runnable {
    public final ExecutorCallbacks callbacks;
    public final Task task;

    public CallbackDispatchRunnable(ExecutorCallbacks callbacks, Task task) {
        this.callbacks = callbacks;
        this.task = task;
    }

    @Override
    public final void run() {
        CompletableTask listener = ExecutorCallbacks.getListener(callbacks);
        if (task.isCanceled()) {
            listener.trySetCanceled();
            return;
        }
        Object result;
        try {
            result = ExecutorCallbacks.getStore(callbacks).then(task);
        } catch (RuntimeExecutionException e) {
            listener.setException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            return;
        } catch (Exception e) {
            listener.setException(e);
            return;
        }
        listener.setResult(result);
    }
}
