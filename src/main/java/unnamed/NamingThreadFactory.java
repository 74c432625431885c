/*
 * ThreadFactory that builds threads with the default factory, each running its task wrapped in a
 * WrappedRunnable with 0, and gives every thread the same name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamingThreadFactory implements ThreadFactory {
    public final String name;
    public final ThreadFactory defaultFactory;

    public NamingThreadFactory(String threadName) {
        this.defaultFactory = Executors.defaultThreadFactory();
        // A null name is rejected at construction.
        ApiClientUtils.checkNotNull(threadName, "Name must not be null");
        this.name = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new WrappedRunnable(runnable, 0));
        newThread.setName(this.name);
        return newThread;
    }
}
