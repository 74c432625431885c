/*
 * Delivers a finished task's result to the holder's success listener, if one is set, while holding
 * the holder's lock.
 */
package unnamed;

/**
 * Runnable that notifies the success listener, if there is one.
 */
public final class SuccessNotifier implements Runnable {
   public final SuccessListenerHolder owner;
   public final com.google.android.gms.tasks.Task result;

   public SuccessNotifier(SuccessListenerHolder owner, com.google.android.gms.tasks.Task result) {
      this.owner = owner;
      this.result = result;
   }

   @Override
   public final void run() {
      // The null check and the call run under one lock, and getResult is read only when a listener
      // is present.
      synchronized (SuccessListenerHolder.getLock(this.owner)) {
         if (SuccessListenerHolder.getListener(this.owner) != null) {
            SuccessListenerHolder.getListener(this.owner).onSuccess(this.result.getResult());
         }
      }
   }
}
