package unnamed;

/** The request that MessageListener and TaskStarter hand on (stand-in: the copies only name the type). */
public final class TaskRequest {
    public Object payload;
}
