package unnamed;

/** Play Core's thread factory holder that SingleThreadExecutorSupplier names: the platform's default factory. */
public final class ThreadFactories {
    public static final java.util.concurrent.ThreadFactory defaultFactory = java.util.concurrent.Executors.defaultThreadFactory();
}
