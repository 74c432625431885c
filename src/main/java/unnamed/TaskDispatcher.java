package unnamed;

/**
 * Runs each request that it is handed and completes it with the request's payload (what TaskNotifier calls).
 */
public abstract class TaskDispatcher {
    public static void handle(TaskDispatcher dispatcher, TaskRequest request) {
        dispatcher.handle(request);
    }

    public abstract void handle(TaskRequest request);

    public abstract void complete(Object payload);
}
