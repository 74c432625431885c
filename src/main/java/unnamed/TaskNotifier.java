/*
 * Runnable that has a TaskDispatcher handle a request and then complete with that request's
 * payload, in that order, on whichever thread runs it.
 */
package unnamed;

public final class TaskNotifier implements Runnable {
    public final TaskRequest request;
    public final TaskDispatcher owner;

    public TaskNotifier(TaskDispatcher taskDispatcher, TaskRequest taskRequest) {
        this.owner = taskDispatcher;
        this.request = taskRequest;
    }

    @Override
    public final void run() {
        TaskDispatcher.handle(this.owner, this.request);
        this.owner.complete(this.request.payload);
    }
}
