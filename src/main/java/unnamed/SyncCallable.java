/*
 * Callable that runs a storage query with three strings on the service's manager, first making
 * sure the manager is initialized. The strings are captured at construction, so the query uses the
 * values from when the task was created.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SyncCallable implements Callable {
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    public final ServiceClient service;

    public SyncCallable(ServiceClient serviceClient, String string, String string2, String string3) {
        this.service = serviceClient;
        this.firstArg = string;
        this.secondArg = string2;
        this.thirdArg = string3;
    }

    @Override
    public final Object call() {
        // Initialization runs inside call, before getStorage is used, on whichever thread executes
        // this task.
        ServiceClient.getManager(this.service).ensureInitialized();
        return ServiceClient.getManager(this.service).getStorage().query(this.firstArg, this.secondArg, this.thirdArg);
    }
}
