package unnamed;

/** The task that a BlockingResultListener is built for (stand-in: the copies only name the type). */
public final class TaskContext {
}
