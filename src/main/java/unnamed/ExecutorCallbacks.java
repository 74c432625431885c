package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorCallbacks implements Callback {

    public final Executor executor;
    public final CacheStore store;
    public final TaskSource listener;

    public ExecutorCallbacks(Executor executor, CacheStore cach, TaskSource listener) {
        super();
        this.executor = executor;
        this.store = cach;
        this.listener = listener;
    }

    public static CacheStore getStore(ExecutorCallbacks callbacks) {
        return callbacks.store;
    }

    public static TaskSource getListener(ExecutorCallbacks callbacks) {
        return callbacks.listener;
    }

    @Override
    public final void dispatch(final Task3 connection) {
        // The callback runs on the executor's thread, not on the caller's.
        this.executor.execute(new CallbackDispatchRunnable(this, connection));
    }

    @Override
    public final void unsubscribe() {
        // Unsubscribing is not supported; every call throws.
        throw new UnsupportedOperationException();
    }
}
