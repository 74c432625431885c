/*
 * Completion callback that defers to an executor: onComplete wraps this object and the finished
 * task in a CallbackDispatchRunnable and submits it to the stored executor. The static getters
 * expose the continuation and the target task.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorCallbacks implements Callback {

    public final Executor executor;
    public final com.google.android.gms.tasks.Continuation store;
    public final CompletableTask listener;

    public ExecutorCallbacks(Executor executor, com.google.android.gms.tasks.Continuation cach, CompletableTask listener) {
        super();
        this.executor = executor;
        this.store = cach;
        this.listener = listener;
    }

    public static com.google.android.gms.tasks.Continuation getStore(ExecutorCallbacks callbacks) {
        return callbacks.store;
    }

    public static CompletableTask getListener(ExecutorCallbacks callbacks) {
        return callbacks.listener;
    }

    @Override
    public final void onComplete(final com.google.android.gms.tasks.Task connection) {
        this.executor.execute(new CallbackDispatchRunnable(this, connection));
    }

    @Override
    public final void detach() {
        // Detaching is not supported; every call throws.
        throw new UnsupportedOperationException();
    }
}
