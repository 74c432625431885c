package unnamed;

import java.util.concurrent.locks.Lock;

public abstract class LockedTask {
    public final GoogleApiClientCallbacks owner;

    public LockedTask(GoogleApiClientCallbacks owner) { this.owner = owner; }

    public abstract void runLocked();

    // Runs the task under the holder's lock, only while this task's owner is still current.
    public final void runIfOwner(CallbacksHolder holder) {
        CallbacksHolder.getLock(holder).lock();
        try {
            if (CallbacksHolder.getCallbacks(holder) == this.owner) {
                runLocked();
            }
        } finally {
            CallbacksHolder.getLock(holder).unlock();
        }
    }
}
