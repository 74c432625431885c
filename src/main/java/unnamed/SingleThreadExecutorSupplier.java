/*
 * Provider whose get call returns a new single-thread executor, built with the default thread
 * factory and checked before return.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleThreadExecutorSupplier implements Provider2 {
    @Override
    public final Object get() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(ThreadFactories.defaultFactory);
        Preconditions.checkProvided(newSingleThreadExecutor);
        return newSingleThreadExecutor;
    }
}
