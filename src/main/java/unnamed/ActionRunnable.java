/*
 * When run, passes the holder's helper first to ServiceHelper.setConnection with null, then to
 * ServiceHelper.release, in that order.
 */
package unnamed;

public final class ActionRunnable
        implements Runnable {
    public final ServiceConnectionHolder holder;

    public ActionRunnable(ServiceConnectionHolder paramServiceConnectionHolder) {
        this.holder = paramServiceConnectionHolder;
    }

    @Override
    public final void run() {
        ServiceHelper.setConnection(holder.helper, null);
        ServiceHelper.release(holder.helper);
    }
}
