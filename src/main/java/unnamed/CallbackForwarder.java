/*
 * Relays task completion to a listener by posting work on a supplied executor, and lets the
 * listener be detached so later completions are dropped. The lock guards only the listener field,
 * and the executor is fixed at construction.
 */
package unnamed;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * 负责持有监听器并转发完成回调
 * 在 Executor 上执行
 */
public final class CallbackForwarder implements Callback {

    public final Executor mExecutor;

    public final Object mLock = new Object();

    @Nullable
    @GuardedBy("mLock")
    public TaskCompleteListener mListener;

    public CallbackForwarder(Executor executor, TaskCompleteListener listener) {
        this.mExecutor = executor;
        this.mListener = listener;
    }

    public static TaskCompleteListener getListener(CallbackForwarder forwarder) {
        return forwarder.mListener;
    }

    public static Object getLock(CallbackForwarder forwarder) {
        return forwarder.mLock;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        TaskCompleteListener taskCompleteListener;
        // Reading under the lock means a concurrent detach either happens first and suppresses the
        // post, or happens afterwards.
        synchronized (this.mLock) {
            taskCompleteListener = this.mListener;
            if (taskCompleteListener == null) {
                return;
            }
        }
        this.mExecutor.execute(new CompletionRunnable(this, task));
    }

    @Override
    public final void detach() {
        synchronized (this.mLock) {
            this.mListener = null;
        }
    }
}
